/*
 * Internal image cache over a GJobQueue and a GMemoryCache, with optional expiry when caching and
 * saving, an index to save, low-memory handling and a lifecycle.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.hal.GDrawablePrivate;

public interface GImageCachePrivate extends GImageCache
{
    GJobQueue getJobQueue();
    GMemoryCache getMemoryCache();
    boolean cache(GImage image, String url, boolean expire);
    boolean extractFromCache(String url, GDrawablePrivate drawable);
    /**
     * The two-argument form takes no expire flag, while the overload below adds one.
     */
    boolean saveToCache(String url, GDrawablePrivate drawable);
    boolean saveToCache(String url, GDrawablePrivate drawable, boolean expire);
    void onLowMemory();
    void removeFromCache(String url);
    void saveIndex();
    void setActive(boolean active);
    void start(GBrirotoPrivate briroto);
    void stop();
}
