package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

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
