package com.briroto.android.lib;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GDrawablePrivate;

/*package*/ final class ImageLoadJob extends BaseJob
{
    /**
     * Loads an image on a worker, first from the disk cache, then through the ContentResolver. The
     * image state and memory cache are updated in onComplete on the handler.
     */
    public ImageLoadJob(GBrirotoPrivate briroto, GImagePrivate image)
    {
        // Store image and url
        _briroto = briroto;
        _image = image;
        _url = image.getUrl();

        // Grab shared cache and ContentResolver
        _imageCache = _briroto.getImageCachePrivate();
        _contentResolver = _briroto.getContentResolver();

        // Determine cache scheme (bit 1: memory, bit 2: disk)
        int cache = image.getSupportedCache();
        // For example, 3 enables both caches, 1 memory only, 2 disk only, and 0 neither.
        _memoryCacheable = (0 != (cache & 1));
        _diskCacheable = (0 != (cache & 2));
        _memoryCachePending = false;
    }

    @Override
    public final void onProcess()
    {
        // Short pause before loading
        Concurrent.sleep(30);

        // Try getting out of disk cache
        if (_diskCacheable)
        {
            // Try extracting file from disk cache
            GDrawablePrivate drawable = (GDrawablePrivate)CoreFactory.createDrawable();
            // A disk hit returns without using the ContentResolver and without saving to disk
            // again.
            if (_imageCache.extractFromCache(_url, drawable))
            {
                // Store pending memory cache addition
                if (_memoryCacheable)
                {
                    // Indicate to add to memory cache on completion
                    _memoryCachePending = true;
                }

                // Set drawable for event notification and exit
                _drawable = drawable;
                return;
            }
        }

        // Parse the url
        GUri uri = ParsedUri.parse(_url);

        // It not in cache, perform load with provided ContentResolver
        GDrawablePrivate drawable = (GDrawablePrivate)_contentResolver.load(uri);
        // A null result leaves _drawable null, so onComplete marks the image unavailable.
        if (null != drawable)
        {
            // Store pending memory cache addition
            if (_memoryCacheable)
            {
                // Indicate to add to memory cache on completion
                _memoryCachePending = true;
            }

            // Store pending disk cache addition
            if (_diskCacheable)
            {
                // Store drawable and cache in drawable in disk cache
                _imageCache.saveToCache(_url, drawable);
            }

            // Set drawable for event notification
            _drawable = drawable;
        }
    }

    @Override
    public final void onComplete()
    {
        // Call base completion
        super.onComplete();

        // Set state of image based on whether we loaded it or not
        if (_briroto.isStarted())
        {
            if (null != _drawable)
            {
                // Store the drawable in the image (state 2: loaded) and notify listeners of success
                _image.setDrawable(_drawable);
                _image.setState(2);
                // Success and failure fire the same event; listeners tell them apart by the image
                // state.
                _image.eventsOccurred(_briroto, 7, 1, _image);

                // Store the image in the memory cache
                if (_memoryCachePending)
                {
                    // The memory cache is filled only after listeners have been notified.
                    _imageCache.getMemoryCache().cache(_url, _drawable);
                }
            }
            else
            {
                // Mark as unavailable (state 3) and notify listeners of failure
                _image.setState(3);
                _image.eventsOccurred(_briroto, 7, 1, _image);
            }
        }
    }

    @Override
    public final void onAbort()
    {
        // Handle base abort
        super.onAbort();

        // Set state of image to unavailable
        _image.setState(3);
    }

    @Override
    public final boolean useHandler()
    {
        // Makes onComplete and onAbort run on the handler thread.
        return true;
    }

    private boolean _memoryCacheable;
    private boolean _diskCacheable;
    private boolean _memoryCachePending;
    private GImagePrivate _image;
    private String _url;
    private GBrirotoPrivate _briroto;
    private GDrawablePrivate _drawable;
    private GImageCachePrivate _imageCache;
    private GContentResolver _contentResolver;
}
