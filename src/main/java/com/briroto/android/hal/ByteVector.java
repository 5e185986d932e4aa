/*
 * Holds bytes in a backing array of at least 16 slots that grows when appended to. Only the first
 * size() bytes count, so clearing just resets that boundary and removing from the front shifts the
 * rest down; neither frees memory.
 */
package com.briroto.android.hal;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;

///  A growing array of bytes.
public class ByteVector implements GByteVector
{
    private byte[] _data;
    private int _size;

    public ByteVector(int capacity)
    {
        _data = new byte[Math.max(16, capacity)];
    }

    public void appendRange(byte[] data, int offset, int length)
    {
        if (_size + length > _data.length)
        {
            // The array doubles unless the append needs more: with 16 slots, 10 used and 30 bytes
            // appended, the new length is max(32, 40) = 40.
            _data = Arrays.copyOf(_data, Math.max(_data.length * 2, _size + length));
        }
        System.arraycopy(data, offset, _data, _size, length);
        _size += length;
    }

    public void clearBytes()
    {
        _size = 0;
    }

    /**
     * Reads the backing array directly, so the only bound checked is the capacity, not size().
     */
    public byte get(int index)
    {
        return _data[index];
    }

    public byte getByte(int index)
    {
        return _data[index];
    }

    ///  The bytes held (a copy of exactly size() bytes).
    public byte[] getBytes()
    {
        return Arrays.copyOf(_data, _size);
    }

    public void removeFront(int count)
    {
        // A count above size() empties the vector instead of throwing.
        int n = Math.min(count, _size);
        System.arraycopy(_data, n, _data, 0, _size - n);
        _size -= n;
    }

    public int size()
    {
        return _size;
    }

    public String stringEncode(String charset)
    {
        return new String(_data, 0, _size, Charset.forName(charset));
    }

    ///  The bytes as text; with validate, null if they are not valid in the charset.
    public String stringEncode(String charset, boolean validate)
    {
        if (!validate)
        {
            return stringEncode(charset);
        }
        try
        {
            return Charset.forName(charset).newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(_data, 0, _size)).toString();
        }
        catch (CharacterCodingException e)
        {
            return null;
        }
    }
}
