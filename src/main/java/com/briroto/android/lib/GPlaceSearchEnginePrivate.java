/*
 * Internal place search engine and event sink. search takes a term, a GLatLng and an opaque
 * context object and returns a request, and completed and failed take the results or the request
 * back.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GPlaceSearchEngine;
import com.briroto.android.api.GPlaceSearchRequest;
import com.briroto.android.api.GPlaceSearchResults;
import com.briroto.android.core.GLatLng;

public interface GPlaceSearchEnginePrivate extends GPlaceSearchEngine, GEventSink
{
    GPlaceSearchRequest search(String searchTerm, GLatLng location, Object context);
    void completed(GPlaceSearchResults searchResults);
    void failed(GPlaceSearchRequest searchRequest);
    void start(GBrirotoPrivate briroto);
    void stop();
}
