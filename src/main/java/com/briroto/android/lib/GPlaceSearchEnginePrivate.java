package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GPlaceSearchEngine;
import com.briroto.android.api.GPlaceSearchRequest;
import com.briroto.android.api.GPlaceSearchResults;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLatLng;

import java.util.Enumeration;

public interface GPlaceSearchEnginePrivate extends GPlaceSearchEngine
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    GPlaceSearchRequest search(String searchTerm, GLatLng location, Object context);
    Object getContext(long key);
    boolean addListener(GEventListener listener);
    boolean hasContext(long key);
    boolean removeListener(GEventListener listener);
    void associateContext(long key, Object context);
    void clearContext(long key);
    void completed(GPlaceSearchResults searchResults);
    void deriveContext(GEventSink copyFrom);
    void eventsOccurred(GBriroto ptr, int type, int code, Object extra);
    void failed(GPlaceSearchRequest searchRequest);
    void start(GBrirotoPrivate briroto);
    void stop();
}
