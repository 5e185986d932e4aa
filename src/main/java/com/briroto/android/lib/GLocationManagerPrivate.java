/*
 * Internal location manager that is at once a location, proximity and event listener. It holds
 * location profiles by int id, a location provider and a proximity provider, monitors GRegion
 * values, and handles geofence transitions by id.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GLocationManager;
import com.briroto.android.core.GLocationListener;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.core.GProximityListener;
import com.briroto.android.core.GProximityProvider;
import com.briroto.android.core.GRegion;

public interface GLocationManagerPrivate extends GLocationManager, GLocationListener, GProximityListener, GEventListener
{
    GLocationProfile getCurrentProfile();
    GLocationProfile getProfile(int profile);
    GLocationProvider getLocationProvider();
    boolean areProfilesEnabled();
    boolean isFilteringEnabled();
    int getLocationState();
    /**
     * The transition arrives as an int code next to the geofence id.
     */
    void handleGeofence(String id, int transition);
    void restartProvider();
    void setActive(boolean active);
    void setProximityProvider(GProximityProvider provider);
    void start(GBrirotoPrivate briroto);
    void startMonitoring(GRegion region);
    /**
     * Takes one flag for whether sharing is available.
     */
    void startStopLocation(boolean availableSharing);
    void stop();
    void stopMonitoring(GRegion region);
}
