package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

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
