/*
 * Identifies a Wi-Fi network by BSSID and SSID and compares itself with another common object.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GCommon;

public interface GWifiInfo extends GCommon
{
    String getBSSID();
    String getSSID();
    boolean isEqual(GCommon peer);
}
