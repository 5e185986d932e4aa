/*
 * An event sink that starts and stops location updates and gives the latest fix.
 */
package com.briroto.android.api;

import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;

public interface GLocationManager extends GEventSink
{
    GLocation getLocation();
    boolean updateProfile(GLocationProfile profile);
    /**
     * Starting and stopping location both return int codes, and stopLocation takes a flag named
     * drop.
     */
    int startLocation();
    int stopLocation(boolean drop);
    void enableFiltering(boolean enabled);
    void enableProfiles(boolean enable);
    /**
     * The source of fixes can be swapped out through GLocationProvider.
     */
    void setLocationProvider(GLocationProvider provider);
}
