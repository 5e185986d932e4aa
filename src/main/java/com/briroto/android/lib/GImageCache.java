/*
 * Caches, extracts and removes images keyed by URL, each call returning a boolean.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GImage;

public interface GImageCache
{
    boolean cache(GImage image, String url);
    boolean extract(GImage image, String url);
    boolean remove(String url);
}
