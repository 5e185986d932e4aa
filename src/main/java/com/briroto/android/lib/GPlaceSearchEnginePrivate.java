package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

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
