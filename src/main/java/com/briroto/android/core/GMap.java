/*
 * A small map interface with only get, put, remove and size.
 */
package com.briroto.android.core;

public interface GMap<K, V>
{
    V get(Object key);
    V put(K key, V value);
    V remove(Object key);
    int size();
}
