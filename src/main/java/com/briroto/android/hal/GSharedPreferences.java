/*
 * A key-value store of strings and longs, where each getter returns the given default when its key
 * is absent.
 */
package com.briroto.android.hal;

public interface GSharedPreferences
{
    String getString(String key, String defVal);
    long getLong(String key, long defVal);
    void putLong(String key, long value);
    void putString(String key, String value);
    void remove(String key);
}
