/*
 * Saves, loads and removes named strings, either for this app or globally.
 */
package com.briroto.android.hal;

public interface GKeychain
{
    String load(String name, boolean global);
    boolean remove(String name, boolean global);
    boolean save(String name, String value, boolean global);
}
