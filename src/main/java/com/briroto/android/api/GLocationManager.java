package com.briroto.android.api;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GLocationManager extends GEventSink
{
    GLocation getLocation();
    boolean updateProfile(GLocationProfile profile);
    int startLocation();
    int stopLocation(boolean drop);
    void enableFiltering(boolean enabled);
    void enableProfiles(boolean enable);
    void setLocationProvider(GLocationProvider provider);
}
