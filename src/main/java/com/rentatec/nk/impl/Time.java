/*
 * Decodes a time from four consecutive ints, which are passed to NK_Time in the order they are
 * read.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_Time;

import java.io.DataInputStream;
import java.io.IOException;

public class Time implements ResultFactory<NK_Time> {
	@Override
	public NK_Time create(ClientControl client, DataInputStream s) throws IOException {
		return new NK_Time(
				s.readInt(),
				s.readInt(),
				s.readInt(),
				s.readInt());
	}

	public static ResultFactory<NK_Time> factory = new Time();
}
