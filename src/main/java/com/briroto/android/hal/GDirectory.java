/*
 * A directory of named files that can be listed, and read, written or deleted as text or bytes.
 */
package com.briroto.android.hal;

public interface GDirectory
{
    GVector<String> getContents();
    String readText(String name);
    boolean deleteFile(String name);
    boolean hasFile(String name);
    boolean writeBinary(String name, byte[] data, int length);
    boolean writeText(String name, String data);
    byte[] readBinary(String name);
}
