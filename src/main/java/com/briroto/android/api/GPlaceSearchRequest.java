/*
 * One place search request: its location, its search term and an untyped context.
 */
package com.briroto.android.api;

import com.briroto.android.core.GLatLng;

public interface GPlaceSearchRequest
{
    GLatLng getLocation();
    Object getContext();
    String getSearchTerm();
}
