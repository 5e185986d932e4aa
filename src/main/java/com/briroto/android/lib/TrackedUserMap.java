package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.hal.GHashtable;

import java.util.Enumeration;

/**
 * This is used to keep refcounts on tracked users.
 *
 * @package com.briroto.android.lib
 */
final class TrackedUserMap<T> implements GCommon
{
    public TrackedUserMap()
    {
        // A key is present only while its count is at least 1, so getKeys() lists only users still
        // referenced.
        _counts = new GHashtable<T, Long>();
    }

    /* Reset tracked group */
    public final void clear()
    {
        _counts.clear();
    }

    /* Add to set, increment user count */
    public final int increment(T userId)
    {
        // Fetch entry
        Long count = _counts.get(userId);
        long newCount;
        if (count == null) {
            newCount = 1;
        } else {
            newCount = count.longValue() + 1;
        }
        _counts.put(userId, newCount);
        // The long count is narrowed to int on return.
        return (int)newCount;
    }

    /* Remove from set, decrement user count, -1 if not present, 0 if done */
    public final int decrement(T userId)
    {
        // Returns -1 for an unknown key and 0 when the last reference is removed, which also drops
        // the key.
        int dec = -1;
        Long count = _counts.get(userId);
        if (count != null) {
            long newCount = count.longValue() - 1;
            if (newCount == 0) {
                _counts.remove(userId);
            } else {
                _counts.put(userId, newCount);
            }
            dec = (int)newCount;
        }
        return dec;
    }

    /* Fetch user count */
    public final int getCount(T userId)
    {
        Long count = _counts.get(userId);
        // Unknown keys report 0.
        return (count == null) ? 0 : (int)count.longValue();
    }

    /**
     * Get enumeration over all keys.
     *
     * @return Keys iterator
     */
    public final Enumeration<T> getKeys()
    {
        return _counts.keys();
    }

    private GHashtable<T, Long> _counts;
}
