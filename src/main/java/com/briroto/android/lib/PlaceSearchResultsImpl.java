/*
 * Pairs a list of place results with the request that produced them. The search engine compares
 * getRequest() by identity against its pending search, and it caches these objects by search term.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GPlaceSearchRequest;
import com.briroto.android.api.GPlaceSearchResult;
import com.briroto.android.api.GPlaceSearchResults;
import com.briroto.android.core.GArray;

/**
 * This holds results for the search request.
 *
 * @package com.briroto.android.lib
 */
final class PlaceSearchResultsImpl implements GPlaceSearchResults
{
    public PlaceSearchResultsImpl(GArray<GPlaceSearchResult> results, GPlaceSearchRequest req)
    {
        _results = results;
        // The request object is kept as given rather than copied, because that identity is what
        // the matching relies on.
        _request = req;
    }

    public final GArray<GPlaceSearchResult> getResults()
    {
        return _results;
    }

    public final GPlaceSearchRequest getRequest()
    {
        return _request;
    }

    private GArray<GPlaceSearchResult> _results;
    private GPlaceSearchRequest _request;
}
