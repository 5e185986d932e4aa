/*
 * Told with the network info when the device connects to or disconnects from Wi-Fi.
 */
package com.briroto.android.hal;

public interface GWifiListener
{
    void connected(GWifiInfo info);
    void disconnected(GWifiInfo info);
}
