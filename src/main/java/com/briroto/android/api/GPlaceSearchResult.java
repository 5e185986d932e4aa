/*
 * One place search hit, with an icon, location, address, name and URL.
 */
package com.briroto.android.api;

import com.briroto.android.core.GLatLng;

public interface GPlaceSearchResult
{
    GImage getIcon();
    GLatLng getLocation();
    String getAddress();
    String getName();
    String getUrl();
}
