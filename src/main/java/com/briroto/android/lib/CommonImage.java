package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GDrawable;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Basic image implementation. Loading is delegated to an attached image cache, and listeners are
 * notified through the image's event sink.
 */
final class CommonImage implements GImagePrivate
{
    /**
     * Starts in state 0 with no url, drawable or cache, so load() reports failure until a url and
     * a cache are provided.
     */
    public CommonImage()
    {
        _state = 0;
        _sink = new CommonSink(Helpers.staticString("Image"));
    }

    public CommonImage(String url, GDrawable drawable)
    {
        // State 2 is used only when a drawable is supplied; null keeps state 0, so load() will
        // still try to fetch the url.
        _state = (null != drawable) ? 2 : 0;
        _url = url;
        _drawable = drawable;
        _sink = new CommonSink(Helpers.staticString("Image"));
    }

    /**
     * @see GImage#getState()
     */
    @Override
    public final int getState()
    {
        return _state;
    }

    /**
     * @see GImage#getUrl()
     */
    @Override
    public final String getUrl()
    {
        return _url;
    }

    /**
     * @see GImage#getDrawable()
     */
    @Override
    public final GDrawable getDrawable()
    {
        return _drawable;
    }

    /**
     * @see GImage#load()
     */
    @Override
    public final boolean load()
    {
        boolean rv = true;

        // if we're already loaded or in the process of loading, we're good
        if ((2 != _state) && (1 != _state))
        {
            // An empty url clears the drawable and reports success without changing state;
            // otherwise the attached cache decides, and with no cache load() returns false.
            if (Helpers.isEmpty(_url))
            {
                rv = true;
                _drawable = null;
            }
            else
            {
                // defer to cache if available
                rv = _cache != null ? _cache.extract(Helpers.wrapThis(this), _url) : false;
            }
        }
        return rv;
    }

    /**
     * @see GImage#unload()
     */
    @Override
    public final boolean unload()
    {
        boolean rv = false;

        // if we're in the process of loading, we cannot unload
        if ((1 != _state))
        {
            // check to make sure we have a cache... if we don't have one, we can't reload
            if (_cache != null)
            {
                // Unloading is refused in state 1 and whenever no cache is attached, because the
                // image could not be reloaded; resetting to state 0 lets load() fetch again.
                _drawable = null;
                _state = 0;
                rv = true;
            }
        }
        return rv;
    }

    /**
     * Update image state.
     *
     * @param state [in] - new image state
     */
    @Override
    public final void setState(int state)
    {
        // No validation here; ImageCacheImpl drives these values during extract.
        _state = state;
    }

    /**
     * Update image url.
     *
     * @param url [in] - new image url
     */
    @Override
    public final void setUrl(String url)
    {
        _url = url;
    }

    /**
     * Update image drawable.
     *
     * @param drawable [in] - new image drawable
     */
    @Override
    public final void setDrawable(GDrawable drawable)
    {
        _drawable = drawable;
    }

    /**
     * A cache must be attached for load() to fetch anything and for unload() to succeed.
     */
    @Override
    public final void attachCache(GImageCache cache)
    {
        _cache = cache;
    }

    /**
     * Bitmask with a default of 3; ImageCacheImpl.extract looks in the memory cache only when bit
     * 1 is set, and 0 always goes to the loader job.
     */
    @Override
    public final void setSupportedCache(int supportedCache)
    {
        _supportedCache = supportedCache;
    }

    @Override
    public final int getSupportedCache()
    {
        return _supportedCache;
    }

    @Override
    public final void setHashCode(String hash)
    {
        _hash = hash;
    }

    @Override
    public final String getHashCode()
    {
        return _hash;
    }

    /**
     * @see GEventSink#addListener(GEventListener)
     */
    @Override
    public final boolean addListener(GEventListener listener)
    {
        return _sink.addListener(listener);
    }

    /**
     * @see GEventSink#removeListener(GEventListener)
     */
    @Override
    public final boolean removeListener(GEventListener listener)
    {
        return _sink.removeListener(listener);
    }

    /**
     * @see GEventSink#getListeners()
     */
    @Override
    public final GArray<GEventListener> getListeners()
    {
        return _sink.getListeners();
    }

    /**
     * @see GEventSink#eventsOccurred(GBriroto, int, int, Object)
     */
    @Override
    public final void eventsOccurred(GBriroto source, int eventType, int eventMask, Object arg)
    {
        // Listeners receive this image, wrapped, as the event sender.
        _sink.eventsOccurred(Helpers.wrapThis(this), source, eventType, eventMask, arg);
    }

    /**
     * @see GEventSink#hasContext(long)
     */
    @Override
    public final boolean hasContext(long index)
    {
        return _sink.hasContext(index);
    }

    /**
     * @see GEventSink#associateContext(long, Object)
     */
    @Override
    public final void associateContext(long index, Object context)
    {
        _sink.associateContext(index, context);
    }

    /**
     * @see GEventSink#getContext(long)
     */
    @Override
    public final Object getContext(long index)
    {
        return _sink.getContext(index);
    }

    /**
     * @see GEventSink#clearContext(long)
     */
    @Override
    public final void clearContext(long index)
    {
        _sink.clearContext(index);
    }

    /**
     * @see GEventSink#getContextKeys()
     */
    @Override
    public final Enumeration<Long> getContextKeys()
    {
        return _sink.getContextKeys();
    }

    /**
     * @see GEventSink#deriveContext(GEventSink)
     */
    @Override
    public final void deriveContext(GEventSink source)
    {
        _sink.deriveContext(source);
    }

    private GDrawable   _drawable;
    private int       _state;
    private String    _url;
    private CommonSink    _sink;
    private GImageCache _cache;
    // bitmask of supported cache types
    private int _supportedCache = 3;
    private String _hash;
}
