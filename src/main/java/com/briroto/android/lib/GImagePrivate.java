package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GImage;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GDrawable;

import java.util.Enumeration;

public interface GImagePrivate extends GImage, GCommon
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    Object getContext(long index);
    String getHashCode();
    boolean addListener(GEventListener listener);
    boolean hasContext(long index);
    boolean removeListener(GEventListener listener);
    int getSupportedCache();
    void associateContext(long index, Object context);
    void attachCache(GImageCache cache);
    void clearContext(long index);
    void deriveContext(GEventSink source);
    void eventsOccurred(GBriroto source, int eventType, int eventMask, Object arg);
    void setDrawable(GDrawable drawable);
    void setHashCode(String hash);
    void setState(int state);
    void setSupportedCache(int supportedCache);
    void setUrl(String url);
}
