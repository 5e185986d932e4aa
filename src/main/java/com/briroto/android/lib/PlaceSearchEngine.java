package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GPlaceSearchRequest;
import com.briroto.android.api.GPlaceSearchResults;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLatLng;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

import java.util.Enumeration;

/**
 * This acts as the interface to search for places from Briroto. It is able to
 * automatically use caching in an attempt to reduce network traffic.
 *
 * @package com.briroto.android.lib
 */
final class PlaceSearchEngine implements GPlaceSearchEnginePrivate
{
    /**
     * The event sink exists from construction, so listeners can be added before start() and
     * survive until stop() removes them.
     */
    public PlaceSearchEngine()
    {
        _eventSink = new CommonSink(Helpers.staticString("SearchEngine"));
    }

    /* GPlaceSearchEnginePrivate */
    public final GPlaceSearchRequest search(String searchTerm, GLatLng location, Object context)
    {
        // Stays null when the engine is not started, has no access token, the term is blank, or
        // the same term is already pending.
        GPlaceSearchRequest request = null;

        // make sure we have been started and a parameter was passed in
        if ((_briroto != null) && _briroto.isStarted() && !Helpers.isEmpty(_briroto.getServerPost().getAccessToken())) {
            // trim then check for null and valid string
            searchTerm = (Helpers.isEmpty(searchTerm)) ? null : searchTerm.trim();
            // A term made only of whitespace trims to an empty string and is rejected here.
            if (((searchTerm != null) && (searchTerm.length() != 0))) {
                // Check for any existing pending searches
                if (_pendingSearch != null) {
                    // Watch for existing search term
                    if (searchTerm.equals(_pendingSearch.getSearchTerm())) {
                        // There is an existing search for this query, that is all we need to do
                        return null;
                    } else {
                        // Drop the pending search in favor of the new one
                        _pendingSearch = null;
                    }
                }

                // Make it
                _pendingSearch = new PlaceSearchRequestImpl(searchTerm, location, context);

                // Check memory for search term results
                GPlaceSearchResults results = (GPlaceSearchResults)_memoryCache.extract(searchTerm);
                // A cached result is reused only near where it was searched. Reaching this point
                // with a cached term requires a non-null location.
                if (results != null) {
                    GLatLng otherLoc = results.getRequest().getLocation();
                    double distance = Location.distance(location.getLatitude(), location.getLongitude(), otherLoc.getLatitude(), otherLoc.getLongitude());
                    // Results searched more than 240 away, as measured by Location.distance, are
                    // dropped and fetched again.
                    if (distance > 240.0) {
                        // Too far away from previous search, search again
                        results = null;
                    }
                }

                // Still got a match?
                if (results != null) {
                    // Distance check was done above, report success now
                    PlaceSearchResultsImpl searchResults = new PlaceSearchResultsImpl(results.getResults(), _pendingSearch);
                    // Cached results go through the handler, so completed() runs after this call
                    // has returned the request. This is the same path a finished job uses.
                    _briroto.getHandler().post(new SearchCompletedRunnable(Helpers.wrapThis(this), searchResults));
                } else {
                    // Schedule the search
                    PlaceSearchJob job = new PlaceSearchJob(_briroto, Helpers.wrapThis(this), _pendingSearch, Platform.getLanguage());
                    _jobQueue.addJob(job);
                }
                // This is the object that completed() and failed() compare by identity, so callers
                // can match events to their request.
                request = _pendingSearch;
            }
        }

        return request;
    }

    /* GPlaceSearchEnginePrivate */
    public final void start(GBrirotoPrivate briroto)
    {
        _briroto     = briroto;
        _memoryCache = new LruMemoryCache(10, 16);
        _jobQueue    = new JobQueueImpl(_briroto.getHandler());
        _jobQueue.start(1);
    }

    /* GPlaceSearchEnginePrivate */
    public final void stop()
    {
        // Clearing _pendingSearch and _briroto makes late results from queued runnables or jobs
        // fail the checks in completed() and failed(), so they are ignored.
        _jobQueue.stop(StaticConfig.canAbortNetworkRequest());
        _eventSink.removeAllListeners();
        _pendingSearch = null;
        _memoryCache   = null;
        _jobQueue      = null;
        _briroto       = null;
    }

    /* GPlaceSearchEnginePrivate */
    public final void completed(GPlaceSearchResults searchResults)
    {
        // Must match pending search
        if (searchResults.getRequest() == _pendingSearch) {
            // Cleared before notifying, so a listener can start a new search, even for the same
            // term, from inside the event.
            _pendingSearch = null;
            if (_briroto != null) {
                // Make sure the cached copy carries no context
                GPlaceSearchRequest request = searchResults.getRequest();
                GPlaceSearchResults cachedResults = searchResults;
                // The cached copy gets a request with no context, so the cache never holds a
                // caller's context object. Cache hits wrap results in the new request anyway.
                if (request.getContext() != null) {
                    PlaceSearchRequestImpl newRequest = new PlaceSearchRequestImpl(request.getSearchTerm(), request.getLocation(), null);
                    cachedResults = new PlaceSearchResultsImpl(searchResults.getResults(), newRequest);
                }

                // Cache and notify
                _memoryCache.cache(request.getSearchTerm(), cachedResults);
                // Listeners get the original results, which still carry the caller's request and
                // context.
                eventsOccurred(_briroto, 16, 1, searchResults);
            }
        }
    }

    /* GPlaceSearchEnginePrivate */
    public final void failed(GPlaceSearchRequest searchRequest)
    {
        // Must match pending search
        if (searchRequest == _pendingSearch) {
            _pendingSearch = null;
            if (_briroto != null) {
                // Failure passes the request itself as the event extra.
                eventsOccurred(_briroto, 16, 2, searchRequest);
            }
        }
    }

    /* GEventSink */
    public final boolean addListener(GEventListener listener)
    {
        return _eventSink.addListener(listener);
    }

    /* GEventSink */
    public final boolean removeListener(GEventListener listener)
    {
        return _eventSink.removeListener(listener);
    }

    /* GEventSink */
    public final GArray<GEventListener> getListeners()
    {
        return _eventSink.getListeners();
    }

    /* GEventSink */
    public final void eventsOccurred(GBriroto ptr, int type, int code, Object extra)
    {
        _eventSink.eventsOccurred(Helpers.wrapThis(this), ptr, type, code, extra);
    }

    /* GContextHolder */
    public final boolean hasContext(long key)
    {
        return _eventSink.hasContext(key);
    }

    /* GContextHolder */
    public final void associateContext(long key, Object context)
    {
        _eventSink.associateContext(key, context);
    }

    /* GContextHolder */
    public final Object getContext(long key)
    {
        return _eventSink.getContext(key);
    }

    /* GContextHolder */
    public final void clearContext(long key)
    {
        _eventSink.clearContext(key);
    }

    /* GContextHolder */
    public final Enumeration<Long> getContextKeys()
    {
        return _eventSink.getContextKeys();
    }

    /* GContextHolder */
    public final void deriveContext(GEventSink copyFrom)
    {
        _eventSink.deriveContext(copyFrom);
    }

    private CommonSink                   _eventSink = null;
    private GMemoryCache                 _memoryCache;
    private GPlaceSearchRequest          _pendingSearch;
    private GJobQueue                    _jobQueue  = null;
    private GBrirotoPrivate              _briroto;
}
