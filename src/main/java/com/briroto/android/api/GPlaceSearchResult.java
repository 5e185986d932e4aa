package com.briroto.android.api;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GLatLng;

public interface GPlaceSearchResult
{
    GArray<String> getPhoneNumberTypes();
    GArray<String> getPhoneNumbers();
    GImage getIcon();
    GLatLng getLocation();
    String getAddress();
    String getName();
    String getUrl();
}
