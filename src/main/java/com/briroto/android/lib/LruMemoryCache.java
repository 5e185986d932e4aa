package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GHashtable;

/**
 * {@link GMemoryCache} implementation, with removal policy based on the
 * least-recently-used principle.
 */
final class LruMemoryCache implements GMemoryCache
{
    /**
     * Creates new cache.
     *
     * @param maxSize       maximum size of the cache.
     * @param sweepSize     size after which procedure of cache sweeping is started.
     *                      Should be greater than <code>maxSize</code>.
     */
    public LruMemoryCache(int maxSize, int sweepSize)
    {
        _maxSize = maxSize;
        _sweepSize = sweepSize;
        _entries = new GHashtable<String, CacheEntry>(_sweepSize + 1);
        _usageOrder = new NodeListImpl<String>();
    }

    //  GMemoryCache interface
    @Override
    public final GCommon extract(String key)
    {
        CacheEntry entry = findEntry(key);
        if (null == entry)
        {
            return null;
        }
        
        //  Move the key to the end of the usage order
        _usageOrder.remove(entry.orderNode);
        entry.orderNode = _usageOrder.add(key);
        
        return entry.value;
    }

    @Override
    public final void cache(String key, GCommon value)
    {
        //  Check if there is already entry in the cache with that key
        CacheEntry entry = findEntry(key);
        if (null == entry)
        {
            //  Create new entry
            entry = new LruCacheEntry();
            entry.value = value;
            entry.orderNode = _usageOrder.add(key);
            
            //  Add it
            _entries.put(key, entry);
            
            //  Check if we need to sweep
            if (_usageOrder.size() >= _sweepSize)
            {
                //  Way too many entries. Let's sweep
                while (_usageOrder.size() > _maxSize)
                {
                    ListNode<String> oldestOrderNode = _usageOrder.getHead();
                    _entries.remove(oldestOrderNode.getValue());
                    _usageOrder.remove(oldestOrderNode);
                }
            }
        }
        else
        {
            //  Replace the value
            entry.value = value;
            
            //  Move the key to the end of the usage order
            _usageOrder.remove(entry.orderNode);
            entry.orderNode = _usageOrder.add(key);
        }
    }
    
    @Override
    public final void remove(String key)
    {
        CacheEntry entry = findEntry(key);
        if (null != entry)
        {
            _entries.remove(key);
            _usageOrder.remove(entry.orderNode);
        }
    }
    
    @Override
    public final void onLowMemory()
    {
        _entries.clear();
        _usageOrder.clear();
    }
    
    private CacheEntry findEntry(String key)
    {
        return _entries.get(key);
    }
    
    private int _maxSize;
    private int _sweepSize;
    private GHashtable<String, CacheEntry> _entries;
    private NodeList<String> _usageOrder;
}
