/*
 * Decodes a speed as two ints. The first is passed as is to NK_Speed; the second indexes
 * NK_MeasurementUnit.values(), so an index outside that array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Speed;

import java.io.DataInputStream;
import java.io.IOException;

public class Speed implements ResultFactory<NK_Speed> {
	private NK_MeasurementUnit[] units = NK_MeasurementUnit.values();

	@Override
	public NK_Speed create(ClientControl client, DataInputStream s) throws IOException {
		return new NK_Speed(s.readInt(), units[s.readInt()]);
	}

	public static ResultFactory<NK_Speed> factory = new Speed();
}
