/*
 * Decodes a Boolean reply from one byte, where any nonzero byte reads as true.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class BooleanFactory
	implements ResultFactory<Boolean>
{
	public static ResultFactory<Boolean> factory = new BooleanFactory();

	public Boolean create(ClientControl control, DataInputStream data)
		throws IOException
	{
		return data.readBoolean();
	}
}
