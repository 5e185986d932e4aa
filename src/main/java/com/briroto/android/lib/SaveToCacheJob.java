package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.hal.GDrawablePrivate;

/**
 * Job to save an image to the disk cache on the queue thread.
 */
final class SaveToCacheJob extends BaseJob
{

    /**
     * source is not stored; all work goes to target.
     */
    public SaveToCacheJob(ImageCacheImpl source, ImageCacheImpl target, GImage image, String url, boolean expire)
    {
        super();
        _cache = target;
        _image = image;
        _url = url;
        _expire = expire;
    }

    /**
     * @see BaseJob#onProcess()
     */
    @Override
    public final void onProcess()
    {
        // The drawable is fetched from the image when the job runs, not when it is queued.
        _cache.saveToCache(_url, (GDrawablePrivate) _image.getDrawable(), _expire);
    }

    private ImageCacheImpl _cache;
    private GImage _image;
    private String _url;
    private boolean _expire;
}
