/*
 * Internal directions manager that is given recognized activity with a confidence value, a travel
 * mode, an active flag and a lifecycle.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GDirectionsManager;

public interface GDirectionsManagerPrivate extends GDirectionsManager
{
    void activityRecognized(int activity, int confidence);
    void setActive(boolean active);
    void setTravelMode(int travelMode);
    void start(GBrirotoPrivate briroto);
    void stop();
}
