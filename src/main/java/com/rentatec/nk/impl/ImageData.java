/*
 * Reads a length-prefixed byte block from the stream and wraps it in a little-endian ByteBuffer.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * readInt() bytes of data
 * 
 */
public class ImageData implements ResultFactory<ByteBuffer>
{
    public static ResultFactory<ByteBuffer> factory = new ImageData();

    public ImageData() {}

    public ByteBuffer create(ClientControl cc, DataInputStream stream) throws IOException
    {
        int length = stream.readInt();
        ByteBuffer buffer = null;
        // A length of zero or less reads nothing more and returns null; for length 3, exactly 3
        // bytes are read, and readFully throws if the stream ends sooner.
        if (length > 0) {
            byte[] bytes = new byte[length];
            stream.readFully(bytes);
            buffer = ByteBuffer.wrap(bytes);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        return buffer;
    }
}
