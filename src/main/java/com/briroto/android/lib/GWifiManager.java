/*
 * A Wi-Fi listener that exposes a Wi-Fi provider, collects session holders, and is started,
 * stopped and switched active.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.GWifiListener;
import com.briroto.android.hal.GWifiProvider;

public interface GWifiManager extends GWifiListener
{
    GWifiProvider getWifiProvider();
    void add(SessionHolder holder);
    void setActive(boolean active);
    void start(GBrirotoPrivate briroto);
    void stop();
}
