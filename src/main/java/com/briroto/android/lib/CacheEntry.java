package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/**
 * Base class for memory cache entry.
 */
class CacheEntry implements GCommon
{
    /**
     * Value in the entry.
     */
    public GCommon value;

    /**
     * Order node representing the position of the entry in the usage list.
     */
    public ListNode<String> orderNode;
}
