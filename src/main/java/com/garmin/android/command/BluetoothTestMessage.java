/*
 * Message with one pass flag. encode starts the frame through transport.send, writes type byte 8,
 * passes the flag to transport.setBlocking and returns the transport's buffer. isEqualTo matches
 * type 7 messages with the same flag, and never matches while pending is set.
 */
package com.garmin.android.command;

import com.garmin.android.transport.Transport;

import java.nio.ByteBuffer;

public final class BluetoothTestMessage implements Message {
	protected boolean passed;

	/**
	 * Byte written into the frame; getType() reports 7 instead.
	 */
	private final byte typeId = 8;

	private final int length = 2;

	protected boolean pending = false;

	public BluetoothTestMessage() {
		super();
		passed = false;
	}

	@Override
	public final ByteBuffer encode(final Transport transport) {
		transport.send(this);

		transport.writeByte(typeId);

		transport.setBlocking(passed);

		return transport.getBuffer();
	}

	@Override
	public final boolean isEqualTo(final Message message) {
		// Any type 7 message given here must be a BluetoothTestMessage, or the cast throws
		// ClassCastException.
		return !pending && message.getType() == 7 && passed == ((BluetoothTestMessage) message).passed;
	}

	@Override
	public final int getType() {
		return 7;
	}

	@Override
	public final String toString() {
		return "[BT Communication Test][" + ((passed) ? "true" : "false") + "]";
	}

	@Override
	public final int getLength() {
		return length;
	}

	@Override
	public final int getFlags() {
		return 5461;
	}
}
