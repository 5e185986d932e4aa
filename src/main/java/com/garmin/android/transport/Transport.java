package com.garmin.android.transport;

import com.garmin.android.command.Message;

import java.nio.ByteBuffer;

/**
 * Writes data to a buffer and sends messages
 */
public interface Transport {

	//! Return the buffer object to write data to
	public ByteBuffer getBuffer ();

	//! Write a byte
	public boolean writeByte (byte value);

	//! Write a byte to the specified position
	public boolean writeByteAt (int offset, byte value);

	//! Fill the buffer with a series of byte values
	public boolean fill (int offset, int value, byte fill);

	//! Write data from the byte buffer
	public boolean writeBuffer (int offset, ByteBuffer buffer);

	//! Send the message
	public boolean send (Message msg);

	//! Switch blocking mode on or off
	public boolean setBlocking (boolean on);
}
