/*
 * Reads a four-byte length, then exactly that many bytes; a length of 0 or below yields null and
 * reads nothing further.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class BufferFactory
	implements ResultFactory<byte[]>
{
	public static ResultFactory<byte[]> factory = new BufferFactory();

	public byte[] create(ClientControl control, DataInputStream data)
		throws IOException
	{
		int    len  = data.readInt();
		byte[] ret  = null;

		if (len    >  0)
		{
			ret     = new byte[len];

			data.readFully(ret);
		}

		return ret;
	}
}
