/*
 * Stateless factory that decodes screen coordinates as two consecutive ints; the control argument
 * is unused.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_ScreenCoordinates;

import java.io.DataInputStream;
import java.io.IOException;

public class ScreenCoordinates
	implements ResultFactory<NK_ScreenCoordinates>
{

	static public ResultFactory<NK_ScreenCoordinates> factory = new ScreenCoordinates();
	
	@Override
	public NK_ScreenCoordinates create(ClientControl control, DataInputStream in)
		throws IOException
	{
		// Java evaluates arguments left to right, so the first int read becomes the first
		// constructor argument.
		return new NK_ScreenCoordinates(in.readInt(), in.readInt());
	}

}
