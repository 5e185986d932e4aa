/*
 * In-memory GCommon values keyed by string, with extract, cache, remove and a low-memory hook.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

public interface GMemoryCache
{
    GCommon extract(String key);
    void cache(String key, GCommon value);
    void onLowMemory();
    void remove(String key);
}
