package com.briroto.android.lib;

import com.briroto.android.api.GDirectionsManager;
import com.briroto.android.core.GLatLng;

public interface GDirectionsManagerPrivate extends GDirectionsManager
{
    boolean isActivityRecognitionEnabled();
    int getDeviceActivity();
    void activityRecognized(int activity, int confidence);
    void enableActivityRecognition(boolean enable);
    void queryDirections(long departureTime, GLatLng origin, GLatLng destination, int travelMode, GDirectionsListener listener);
    void setActive(boolean active);
    void setTravelMode(int travelMode);
    void start(GBrirotoPrivate briroto);
    void stop();
}
