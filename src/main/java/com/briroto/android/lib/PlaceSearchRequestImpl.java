/*
 * Holds the search term, location and caller context of one place search. Fields are set only in
 * the constructor, and the search engine matches results to its pending search by comparing this
 * object's identity.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GPlaceSearchRequest;
import com.briroto.android.core.GLatLng;

/**
 * This holds information on a place search request.
 *
 * @package com.briroto.android.lib
 */
final class PlaceSearchRequestImpl implements GPlaceSearchRequest
{
    public PlaceSearchRequestImpl(String searchTerm, GLatLng location, Object context)
    {
        _searchTerm = searchTerm;
        _location   = location;
        // Context is opaque and is handed back unchanged; cached copies are rebuilt with a null
        // context.
        _context    = context;
    }

    public final String getSearchTerm()
    {
        return _searchTerm;
    }

    public final GLatLng getLocation()
    {
        return _location;
    }

    public final Object getContext()
    {
        return _context;
    }

    private String _searchTerm;
    private GLatLng _location;
    private Object _context;
}
