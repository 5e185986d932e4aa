package com.briroto.android.lib;

import com.briroto.android.api.GImage;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GDirectory;
import com.briroto.android.hal.GDrawablePrivate;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Image cache with an in-memory LRU layer and a disk directory described by a saved index. All
 * disk work runs as jobs on _jobQueue, and the state is valid only between start and stop.
 */
final class ImageCacheImpl implements GImageCachePrivate
{
    // The number of elements the memory cache can hold
    private static final int MEMORY_CAPACITY = 80;

    // Second sizing parameter of the memory cache
    private static final int DISK_UPDATE_PERIOD = 120;

    // The number of entries we should try to keep in the disk cache, regardless of age
    private static final int DISK_CAPACITY = 100;

    // The interval between disk cache cleanups in milliseconds
    private static final long DISK_MAX_AGE_MILLIS = 30L * 24L * 60L * 60L * 1000L; // 30 days

    public ImageCacheImpl()
    {
        _directoryName = Helpers.staticString("ImageCache");
    }

    /**
     * @see GImageCachePrivate#start(GBrirotoPrivate)
     */
    @Override
    public final void start(GBrirotoPrivate briroto)
    {
        // record reference to main Briroto object and its current internal context holder
        _briroto = briroto;
        _contextHolder = _briroto.getContextHolder();
        // The index file name is built from the Briroto prefix, so each prefix keeps its own
        // index.
        _indexKey = FileStorageUnit.buildFileName(_briroto.getPrefix(), Helpers.staticString("image_cache_index_v2"));

        // create the memory cache
        _memoryCache = new LruMemoryCache(MEMORY_CAPACITY, DISK_UPDATE_PERIOD);

        // create http loader
        HttpLoader provider = new HttpLoader(_briroto.getHandler());
        _briroto.getContentResolver().registerProvider(provider);

        // create job queue to handle loading
        _jobQueue = new JobQueueImpl(_briroto.getHandler());
        _jobQueue.start(1);

        // add a new job to handle the one-time loading of the index
        LoadIndexJob job = new LoadIndexJob(this, Helpers.wrapThis(this));
        // The index is loaded on the queue rather than here, so _index and _indexMap stay null
        // until LoadIndexJob runs; it is queued ahead of every other job added after start.
        _jobQueue.addJob(job);
    }

    /**
     * @see GImageCachePrivate#stop()
     */
    @Override
    public final void stop()
    {
        // take down the job queue
        _jobQueue.stop(true);
        _jobQueue = null;

        // Pruning and saving happen only if the index was loaded and the disk cache was not
        // disabled.
        if (!_disabled && (_index != null))
        {
            pruneCache();
            saveIndex();
        }

        // consider any mutable state to be invalid upon shutdown
        _index = null;
        _indexList = null;
        _indexMap = null;
        _directory = null;

        // shut down the memory cache
        _memoryCache.onLowMemory();
        _memoryCache = null;

        // reset state for future startups
        _briroto = null;
        _contextHolder = null;
    }

    /**
     * @see GImageCachePrivate#setActive(boolean)
     */
    @Override
    public final void setActive(boolean active)
    {
        // pause/resume job queue
        _jobQueue.setActive(active);

        // if we lose focus, save the index
        if (!active)
        {
            // The save is queued so it runs after the disk jobs already pending.
            _jobQueue.addJob(new SaveIndexJob(this, Helpers.wrapThis(this)));
        }
    }

    /**
     * Runs on the job queue. If the directory can be neither opened nor created, the disk cache
     * stays disabled; stop does not reset that.
     */
    public final void loadIndex()
    {
        // First, try to open the internal file cache.  If that's not available, create it.  If that fails, then disable
        // the disk cache because the system probably needs some work.
        _directory = openDirectory(false);
        if (_directory == null)
        {
            _directory = openDirectory(true);
            if (_directory == null)
            {
                _disabled = true;
                return;
            }
        }

        // read the saved index
        _index = FileStorageUnit.readPrimitive(_directory, _indexKey);

        // if we can't, create a new one
        if (_index == null)
        {
            // Index layout: "cleanup" holds the last prune time, and "index" is a list of entries
            // with "la", "url", "fn" and "et", oldest access first.
            _index = new Primitive(2);
            _indexList = new Primitive(1);
            // Cleanup is stamped with the current time, so a fresh index is not pruned until
            // DISK_MAX_AGE_MILLIS has passed.
            _index.put(Helpers.staticString("cleanup"), new Primitive(Concurrent.getTime()));
            _index.put(Helpers.staticString("index"), _indexList);
        }
        else
        {
            _indexList = _index.get(Helpers.staticString("index"));
        }

        // build the lookup map
        _indexMap = new Primitive(2);
        int count = _indexList.size();
        for (int ii = 0; ii < count; ii++)
        {
            GPrimitive entry = _indexList.get(ii);
            // Keyed by encoded file name; if two entries share one "fn", the later one wins in the
            // map.
            _indexMap.put(entry.getString(Helpers.staticString("fn")), entry);
        }

        // make sure we aren't over capacity
        pruneCache();
    }

    @Override
    public final void saveIndex()
    {
        FileStorageUnit.writePrimitive(_directory, _indexKey, _index);
    }

    @Override
    public final GJobQueue getJobQueue()
    {
        return _jobQueue;
    }

    @Override
    public final GMemoryCache getMemoryCache()
    {
        return _memoryCache;
    }

    /**
     * @see GImageCache#extract(GImage, String)
     */
    @Override
    public final boolean extract(GImage image, String url)
    {
        // validate
        if ((null == image) || Helpers.isEmpty(url))
        {
            return false;
        }

        if ((null == _briroto) || !_briroto.isStarted())
        {
            return false;
        }

        final GImagePrivate img = (GImagePrivate) image;

        // no matter what transition the state up front and set the url
        img.setState(1);
        img.setUrl(url);

        boolean defer = false;

        // The memory cache is consulted only when bit 1 of the image's supported cache is set.
        if ((img.getSupportedCache() & 1) != 0)
        {
            // check for memory hit
            GDrawablePrivate drawable = (GDrawablePrivate) _memoryCache.extract(url);
            if (drawable != null)
            {
                // we have the image, load it and return it
                img.setDrawable(drawable);
                img.setState(2);

                // notify listeners
                img.eventsOccurred(_briroto, 7, 1, image);
                return true;
            }
        }

        // allow http loader to handle all url that arent in memory cache
        _jobQueue.addJob(new ImageLoadJob(_briroto, img));
        // Every memory miss is deferred to ImageLoadJob; the image stays in state 1 until that job
        // updates it.
        defer = true;

        // notify listeners
        image.eventsOccurred(_briroto, 7, 1, image);
        return defer;
    }

    /**
     * @see com.briroto.android.api.GImageCache#cache(GImage, String)
     */
    @Override
    public final boolean cache(GImage image, String url)
    {
        return cache(image, url, false);
    }

    /**
     * Cache image under specified url.
     *
     * @param image [in] - image object or null
     * @param url [in] - cache url
     * @param expire [in] - does cache expire
     * @return true if request is valid, false if it cannot be processed
     */
    @Override
    public final boolean cache(GImage image, String url, boolean expire)
    {
        // The disk cache needs a drawable and a started Briroto; once disabled, every cache
        // request returns false.
        if ((_disabled == true) || (null == image) || (null == image.getDrawable()) || Helpers.isEmpty(url) ||
            (null == _briroto))
        {
            return false;
        }
        // add new job to save image to disk
        _jobQueue.addJob(new SaveToCacheJob(this, Helpers.wrapThis(this), image, url, expire));
        return true;
    }

    /**
     * @see com.briroto.android.api.GImageCache#remove(String)
     */
    @Override
    public final boolean remove(final String url)
    {
        // validate
        if (Helpers.isEmpty(url) || (null == _briroto))
        {
            return false;
        }

        // remove from memory cache
        _memoryCache.remove(url);

        // The memory entry was dropped synchronously above; the disk entry and file are removed
        // later on the queue.
        _jobQueue.addJob(new RemoveFromCacheJob(this, Helpers.wrapThis(this), url));
        return true;
    }

    /**
     * Clear memory in case we're getting shut down.
     */
    @Override
    public final void onLowMemory()
    {
        _memoryCache.onLowMemory();
    }

    /**
     * @see GImageCachePrivate#extractFromCache(String, GDrawablePrivate)
     */
    @Override
    public final boolean extractFromCache(String url, GDrawablePrivate drawable)
    {
        if (_disabled || Helpers.isEmpty(url))
        {
            return false;
        }

        String filename = Helpers.filenameEncode(url);
        GPrimitive entry = _indexMap.get(filename);
        if (entry != null)
        {
            // If we already have it in the map, we know it is cached
            byte[] buffer = _directory.readBinary(filename);
            if (buffer == null)
            {
                // The cache is screwed and not working for some reason, disable
                _disabled = true;
                return false;
            }
            drawable.setBuffer(buffer, buffer.length, true);
            drawable.decompress(true);

            // update last accessed time
            entry.put(Helpers.staticString("la"), Concurrent.getTime());
            // Moving the entry to the end keeps the list ordered by last access, so pruneCache
            // removes the least recently used entries from the front.
            _indexList.remove(entry);
            _indexList.put(entry);

            return true;
        }
        return false;
    }

    /**
     * Save image from cache as a file.
     *
     * @param url [in] - cache url
     * @param drawable [in] - drawable to save
     * @return true if successful
     */
    @Override
    public final boolean saveToCache(String url, GDrawablePrivate drawable)
    {
        return saveToCache(url, drawable, false);
    }

    /**
     * Save image from cache as a file.
     *
     * @param url [in] - cache url
     * @param drawable [in] - drawable to save
     * @param expire [in] - does cache expire
     * @return true if successful
     */
    @Override
    public final boolean saveToCache(String url, GDrawablePrivate drawable, boolean expire)
    {
        // A buffer is required; compress() is tried only when none exists yet, and it must produce
        // one.
        if (_disabled == true || Helpers.isEmpty(url) ||
            ((null == drawable.getBuffer()) && (!drawable.compress() || (null == drawable.getBuffer())))) {
            return false;
        }

        // safely encode filename
        String filename = Helpers.filenameEncode(url);

        // if we already have the image we dont need to save it
        GPrimitive entry = _indexMap.get(filename);
        if (entry != null)
        {
            // An existing entry is never overwritten, so a changed image under the same url stays
            // stale until it is removed.
            return false;
        }

        // save file to disk
        boolean rv = _directory.writeBinary(filename, drawable.getBuffer(), drawable.getLength());
        // The buffer is cleared whether the write succeeded or not.
        drawable.clearBuffer();

        // if we could not save, we are screwed, so disable
        if (!rv)
        {
            _disabled = true;
            return false;
        }

        // add to list of files
        entry = new Primitive(2);
        entry.put(Helpers.staticString("la"), Concurrent.getTime());
        entry.put(Helpers.staticString("url"), url);
        entry.put(Helpers.staticString("fn"), filename);
        // Entries with "et" set are skipped by pruneCache, so they never count toward removal.
        entry.put(Helpers.staticString("et"), expire);
        if (_indexList != null)
        {
            _indexList.put(entry);
        }
        if (_indexMap != null)
        {
            _indexMap.put(filename, entry);
        }
        return true;
    }

    /**
     * Remove file from cache.
     *
     * @param url   [in] - cache url
     */
    @Override
    public final void removeFromCache(String url)
    {
        // validate
        if (_disabled || Helpers.isEmpty(url)) {
            return;
        }

        String filename = Helpers.filenameEncode(url);

        // remove entry from map
        _indexMap.remove(filename);

        // remove entry from array
        int size = _indexList.size();
        // Only the first entry with a matching file name is removed from the list.
        for (int ii=0; ii<size; ++ii)
        {
            GPrimitive entry = _indexList.get(ii);
            String potentialMatch = entry.getString(Helpers.staticString("fn"));
            if (filename.equals(potentialMatch))
            {
                _indexList.remove(ii);
                break;
            }
        }

        // delete file
        _directory.deleteFile(filename);
    }

    /**
     * Attempt to prune the disk cache.
     */
    private void pruneCache()
    {
        // only prune once the cleanup interval has elapsed
        long cleanupTime = _index.getLong(Helpers.staticString("cleanup"));
        // Pruning runs at most once per DISK_MAX_AGE_MILLIS (30 days) since the last cleanup
        // stamp.
        if (Concurrent.getTime() - cleanupTime >= DISK_MAX_AGE_MILLIS)
        {
            int ii = 0;
            int count = _indexList.size();
            GPrimitive pruned = new Primitive(2);
            // Entries are removed from the front until DISK_CAPACITY remain: with 130 unflagged
            // entries, the first 30 go and 100 stay. Flagged entries are passed over, so the count
            // can stay above capacity.
            while ((count > DISK_CAPACITY) && (ii < count))
            {
                GPrimitive entry = _indexList.get(ii);
                if (!entry.getBool(Helpers.staticString("et")))
                {
                    String filename = entry.getString(Helpers.staticString("fn"));
                    pruned.put(filename, filename);
                    _indexMap.remove(filename);
                    _indexList.remove(ii);
                    count--;
                }
                else
                {
                    ++ii;
                }
            }

            // delete files of the entries pruned above that are no longer indexed
            Enumeration<String> files = _directory.getContents().elements();
            while (files.hasMoreElements())
            {
                String filename = files.nextElement();
                // Only files pruned above whose name is not a map key are deleted.
                if (pruned.hasKey(filename) && !_indexMap.hasKey(filename))
                {
                    _directory.deleteFile(filename);
                }
            }
            // The stamp is updated only after a pruning pass has run.
            _index.put(Helpers.staticString("cleanup"), new Primitive(Concurrent.getTime()));
        }
    }

    /**
     * Tries opening first and falls back to createDirectory with the same flag; returns null if
     * both fail.
     */
    private GDirectory openDirectory(boolean createDir)
    {
        GDirectory rv = HalFactory.openDirectory(_contextHolder.getContext(), _directoryName, createDir);
        if (rv != null)
        {
            return rv;
        }
        return HalFactory.createDirectory(_contextHolder.getContext(), _directoryName, createDir);
    }

    private GBrirotoPrivate     _briroto;
    private GContextHolder _contextHolder;

    private GJobQueue _jobQueue;
    private GMemoryCache _memoryCache;

    private boolean _disabled = false;

    /**
     * The directory fetched from the host.
     */
    private GDirectory _directory;

    /**
     * The name <code>_directory</code> is fetched through.
     */
    private String _directoryName;

    /**
     * Name of the file the index is stored in.
     */
    private String _indexKey;

    /**
     * The full index stored as a primitive.
     */
    private GPrimitive _index;

    /**
     * The list contained in <code>_index</code>.
     */
    private GPrimitive _indexList;

    /**
     * A map to speed up lookups within the large list.
     */
    private GPrimitive _indexMap;
}
