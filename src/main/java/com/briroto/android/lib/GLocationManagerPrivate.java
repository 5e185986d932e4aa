package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GLocationManagerPrivate extends GLocationManager, GLocationListener, GProximityListener, GEventListener
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    GLocationProfile getCurrentProfile();
    GLocationProfile getProfile(int profile);
    GLocationProvider getLocationProvider();
    Object getContext(long ctx);
    boolean addListener(GEventListener listener);
    boolean areProfilesEnabled();
    boolean hasContext(long ctx);
    boolean isFilteringEnabled();
    boolean removeListener(GEventListener listener);
    int getLocationState();
    void associateContext(long ctx, Object data);
    void clearContext(long ctx);
    void deriveContext(GEventSink rhs);
    void eventsOccurred(GBriroto briroto, int group, int eventCode, Object data);
    void handleGeofence(String id, int transition);
    void locationChanged(GLocation location);
    void regionEntered(GRegion region);
    void regionLeft(GRegion region);
    void restartProvider();
    void setActive(boolean active);
    void setProximityProvider(GProximityProvider provider);
    void start(GBrirotoPrivate briroto);
    void startMonitoring(GRegion region);
    void startStopLocation(boolean availableSharing);
    void stateChanged(int state);
    void stop();
    void stopMonitoring(GRegion region);
}
