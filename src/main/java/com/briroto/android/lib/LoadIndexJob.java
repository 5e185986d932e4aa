package com.briroto.android.lib;

/**
 * Job to load the cache index on the queue thread.
 */
final class LoadIndexJob extends BaseJob
{

    public LoadIndexJob(ImageCacheImpl source, ImageCacheImpl target)
    {
        super();
        _cache = target;
    }

    /**
     * @see BaseJob#onProcess()
     */
    @Override
    public final void onProcess()
    {
        // Runs on the queue thread; only target is used, source is ignored.
        _cache.loadIndex();
    }

    private ImageCacheImpl _cache;
}
