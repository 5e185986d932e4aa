/*
 * Decodes a reply as a single float read from the stream; one shared instance is exposed as
 * factory.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class FloatFactory implements ResultFactory<Float>
{
	public static ResultFactory<Float> factory = new FloatFactory();

	@Override
	public Float create(ClientControl controller, DataInputStream stream) throws IOException
	{
		return stream.readFloat();
	}
}
