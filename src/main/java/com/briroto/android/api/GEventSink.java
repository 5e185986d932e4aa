/*
 * The common base for objects that keep event listeners and per-key context.
 */
package com.briroto.android.api;

import com.briroto.android.core.GArray;

import java.util.Enumeration;

public interface GEventSink
{
    /**
     * Context is stored under long keys. getContextKeys enumerates them and hasContext tests one
     * key.
     */
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    Object getContext(long key);
    boolean addListener(GEventListener listener);
    boolean hasContext(long key);
    boolean removeListener(GEventListener listener);
    void associateContext(long key, Object context);
    void clearContext(long key);
    /**
     * Takes context from another sink.
     */
    void deriveContext(GEventSink sink);
    /**
     * Has the same parameter list as GEventListener.eventsOccurred, so a sink can receive the
     * events a listener gets.
     */
    void eventsOccurred(GBriroto briroto, int type, int code, Object extra);
}
