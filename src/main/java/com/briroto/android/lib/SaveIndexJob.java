package com.briroto.android.lib;

/**
 * Job to save the cache index on the queue thread.
 */
final class SaveIndexJob extends BaseJob
{

    public SaveIndexJob(ImageCacheImpl source, ImageCacheImpl target)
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
        // Writes the index as it stands when the job runs, not when it is queued.
        _cache.saveIndex();
    }

    private ImageCacheImpl _cache;
}
