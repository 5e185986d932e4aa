package com.briroto.android.lib;

/**
 * Single entry in the LRU memory cache.
 */
final class LruCacheEntry extends CacheEntry
{
}
