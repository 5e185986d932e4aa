package com.briroto.android.lib;

import com.briroto.android.hal.GWifiInfo;
import com.briroto.android.hal.GWifiListener;
import com.briroto.android.hal.GWifiProvider;

public interface GWifiManager extends GWifiListener
{
    GWifiProvider getWifiProvider();
    void add(SessionHolder holder);
    void connected(GWifiInfo p);
    void disconnected(GWifiInfo p);
    void setActive(boolean active);
    void start(GBrirotoPrivate briroto);
    void stop();
}
