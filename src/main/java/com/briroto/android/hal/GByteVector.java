/*
 * Byte buffer contract that ByteVector implements: appending ranges, reading by index, dropping
 * bytes from the front and decoding to text.
 */
package com.briroto.android.hal;

public interface GByteVector
{
    void appendRange(byte[] data, int offset, int length);
    void clearBytes();
    byte get(int index);
    byte getByte(int index);
    byte[] getBytes();
    void removeFront(int count);
    int size();
    String stringEncode(String charset);
    String stringEncode(String charset, boolean validate);
}
