/*
 * Writable image state: hash code, URL, drawable, state and a supported-cache value, plus the
 * GImageCache it attaches to.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GDrawable;

public interface GImagePrivate extends GImage, GCommon
{
    String getHashCode();
    int getSupportedCache();
    void attachCache(GImageCache cache);
    void setDrawable(GDrawable drawable);
    void setHashCode(String hash);
    void setState(int state);
    void setSupportedCache(int supportedCache);
    void setUrl(String url);
}
