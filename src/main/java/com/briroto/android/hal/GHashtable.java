/*
 * A Hashtable, so every access is synchronized and null keys or values throw, used as the core
 * GMap type.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GMap;

import java.util.Hashtable;

public class GHashtable<K, V> extends Hashtable<K, V> implements GMap<K, V>
{
    public GHashtable()
    {
        super();
    }

    public GHashtable(int capacity)
    {
        super(capacity);
    }
}
