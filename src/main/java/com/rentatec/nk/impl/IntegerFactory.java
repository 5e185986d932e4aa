/*
 * Result factory that decodes a reply as one int read from the stream, boxed to Integer.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class IntegerFactory implements ResultFactory<Integer>
{
    public static ResultFactory<Integer> factory = new IntegerFactory();

    public IntegerFactory() {}

    public Integer create(ClientControl cc, DataInputStream stream) throws IOException
    {
        return stream.readInt();
    }
}
