/*
 * Decodes an enum constant by reading one int and indexing the values array given at construction;
 * an out-of-range int throws ArrayIndexOutOfBoundsException.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class EnumFactory<T extends Enum<T>> implements ResultFactory<T>
{
	private T[] values;

	public EnumFactory(T[] values)
	{
		this.values = values;
	}

	@Override
	public T create(ClientControl controller, DataInputStream stream) throws IOException
	{
		return values[stream.readInt()];
	}
}
