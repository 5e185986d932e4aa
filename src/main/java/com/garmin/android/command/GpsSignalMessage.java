/*
 * Message with one signal-available flag. encode starts the frame through transport.send, writes
 * type byte 7, passes the flag to transport.setBlocking and returns the transport's buffer.
 * isEqualTo compares only getType() and the flag.
 */
package com.garmin.android.command;

import com.garmin.android.transport.Transport;

import java.nio.ByteBuffer;

public class GpsSignalMessage implements Message {

	/**
	 * Byte written into the frame; getType() reports 6 instead.
	 */
	private final byte typeId = 7;

	private final int length = 2;

	protected boolean signalAvailable;

	public GpsSignalMessage() {
		super();
		this.signalAvailable = false;
	}

	@Override
	public final ByteBuffer encode(final Transport transport) {

		transport.send(this);

		transport.writeByte(typeId);

		transport.setBlocking(this.signalAvailable);

		return transport.getBuffer();
	}

	@Override
	public final boolean isEqualTo(final Message message) {
		// Any type 6 message given here must be a GpsSignalMessage, or the cast throws
		// ClassCastException.
		return message.getType() == 6 && signalAvailable == ((GpsSignalMessage) message).signalAvailable;
	}

	@Override
	public final int getType() {
		return 6;
	}

	@Override
	public String toString() {
		return "[GPS Signal][" + ((signalAvailable) ? "available" : "not available") + "]";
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
