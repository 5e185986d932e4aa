package com.briroto.android.lib;

/**
 * Job to remove a cached file on the queue thread.
 */
final class RemoveFromCacheJob extends BaseJob
{

    public RemoveFromCacheJob(ImageCacheImpl source, ImageCacheImpl target, String url)
    {
        super();
        _cache = target;
        _url = url;
    }

    /**
     * @see BaseJob#onProcess()
     */
    @Override
    public final void onProcess()
    {
        // Disk removal only; ImageCacheImpl.remove has already dropped the memory entry before
        // queuing this job.
        _cache.removeFromCache(_url);
    }

    private ImageCacheImpl _cache;
    private String _url;
}
