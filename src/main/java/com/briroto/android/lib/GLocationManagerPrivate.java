package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GLocationManager;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationListener;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.core.GProximityListener;
import com.briroto.android.core.GProximityProvider;
import com.briroto.android.core.GRegion;

import java.util.Enumeration;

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
