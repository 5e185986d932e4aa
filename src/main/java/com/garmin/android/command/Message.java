/*
 * Contract for a frame that encode writes through a Transport, returning the transport's buffer,
 * with isEqualTo comparing content between messages of the same getType().
 */
package com.garmin.android.command;

import com.garmin.android.transport.Transport;

import java.nio.ByteBuffer;

public interface Message {
	
	public ByteBuffer encode(Transport transport);
	
	public boolean isEqualTo(Message message);
	
	public int getType();

	public int getLength();
	
	public int getFlags();
}
