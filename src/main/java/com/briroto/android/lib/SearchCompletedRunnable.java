package com.briroto.android.lib;

import com.briroto.android.api.GPlaceSearchResults;

/**
 * Simple helper class to process a completed search result
 *
 * @package com.briroto.android.lib
 */
final class SearchCompletedRunnable implements Runnable
{
    /**
     * Carries cached results to the engine's completed() on the handler, the same path network
     * results take.
     */
    public SearchCompletedRunnable(GPlaceSearchEnginePrivate engine, GPlaceSearchResults searchResults)
    {
        _engine       = engine;
        _searchResults = searchResults;
    }

    /* Runnable */
    public final void run()
    {
        _engine.completed(_searchResults);
    }

    private GPlaceSearchEnginePrivate _engine;
    private GPlaceSearchResults       _searchResults;
}
