/*
 * Counts references for each key in a Hashtable. A key is stored only while its count is above
 * zero, so getKeys lists only the keys that are still referenced.
 */
package com.briroto.android.lib;

import java.util.Enumeration;
import java.util.Hashtable;

class ReferenceCounter<T>
{
    private final Hashtable<T, Integer> _counts = new Hashtable<T, Integer>();

    public int increment(T key)
    {
        int count = getCount(key) + 1;
        _counts.put(key, count);
        return count;
    }

    public int decrement(T key)
    {
        int count = getCount(key) - 1;
        // A key that is absent would reach -1; it stays absent and 0 is returned.
        if (count <= 0)
        {
            _counts.remove(key);
            return 0;
        }
        _counts.put(key, count);
        return count;
    }

    public int getCount(T key)
    {
        Integer count = _counts.get(key);
        return null == count ? 0 : count;
    }

    public Enumeration<T> getKeys()
    {
        return _counts.keys();
    }

    public void clear()
    {
        _counts.clear();
    }
}
