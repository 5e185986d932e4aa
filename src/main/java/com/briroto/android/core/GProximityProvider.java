package com.briroto.android.core;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GProximityProvider
{
    GArray<GRegion> detachRegions();
    void locationChanged(GLocation location);
    void setProximityListener(GProximityListener listener);
    void startMonitoring(GRegion region);
    void stopMonitoring(GRegion region);
    void startMonitoring(GArray<GRegion> regions);
}
