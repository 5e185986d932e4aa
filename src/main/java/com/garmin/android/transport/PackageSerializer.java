/*
 * Builds one framed, escaped byte packet for a Message. send() allocates a payload buffer of the
 * message's length, the write methods fill it at the current or an absolute position, and
 * getBuffer() wraps the whole payload in a header and checksum, doubles each 0x10 byte and adds
 * start and end markers. send() must come first, since every other method uses the buffer it
 * allocates.
 */
package com.garmin.android.transport;

import com.garmin.android.command.Logger;
import com.garmin.android.command.Message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PackageSerializer implements Transport {

	private Logger mLogger = null;
	private ByteBuffer mByteBuf = null;

	private Message mCmd = null;

	public final void setLogger(final Logger logger) {
		this.mLogger = logger;
	}

	@Override
	public final boolean writeByte(final byte data) {
		boolean res = false;
		// Relative write; once the buffer is full it writes nothing and returns false.
		if ( mByteBuf.remaining() != 0) {
			mByteBuf.put(data);
			res = true;
		}

		return res;
	}

	@Override
	public final boolean setBlocking(final boolean flag) {
		// Writes one flag byte, 0xff for true and 0 for false, through writeByte.
		return writeByte(flag ? (byte) 0xff : (byte) 0);
	}

	@Override
	public final boolean writeByteAt(final int position, final byte data) {
		boolean res = false;
		if (position >= 0x0 && position < mByteBuf.limit()) {
			// Writing ahead of the position pads the gap with zeros, which are not replaced, and
			// leaves the position just past the byte: position 1 and target 3 writes 0, 0, data at
			// 1 to 3 and moves the position to 4. A target behind the position is overwritten in
			// place and the position stays.
			if (position >= mByteBuf.position()) {
				final ByteBuffer buf = ByteBuffer.allocate((position - mByteBuf.position()) + 1);
				while (true) {
					if (buf.position() == buf.limit() - 1) {
						break;
					}
					buf.put((byte) 0);
				}
				// A zero byte is stored as 10
				if (data == 0) {
					buf.put((byte) 10);
				} else {
					buf.put(data);
				}
				mByteBuf.put(buf.array());
			} else {
				mByteBuf.put(position, data);
			}

			res = true;
		}
		return res;
	}

	@Override
	public final boolean fill(final int position, final int length, final byte data) {
		boolean res = false;
		// Bounds are checked against limit before any write; afterwards the position moves to the
		// end of the filled range, even if it was further ahead.
		if (position >= 0x0 && length >= 0 && (position + length) <= mByteBuf.limit()) {
			for (int i = position; i < (position + length); i++) {
				mByteBuf.put(i, data);
			}
			mByteBuf.position(position + length);
			res = true;
		}
		return res;
	}

	@Override
	public final boolean writeBuffer(final int position, final ByteBuffer data) {
		boolean res = false;
		if (position >= 0x0 && (position + data.limit()) <= mByteBuf.limit()) {
			// Copies from index 0 to data's limit, ignoring data's own position, then moves this
			// buffer's position past the copy.
			for (int i = 0; i < data.limit(); i++) {
				mByteBuf.put((i + position), data.get(i));
			}
			mByteBuf.position(data.limit() + position);
			res = true;
		}
		return res;
	}

	@Override
	public final boolean send(final Message command) {
		this.mCmd = command;
		if (mLogger != null) {
		    mLogger.debug("PackageSerializer", "startCommand(commandId: " + mCmd.getType() + ")");
		}
		
		// Fixes the payload size; writes beyond it fail the bounds checks and return false.
		mByteBuf = ByteBuffer.allocate(mCmd.getLength());
		
		return true;
	}

	@Override
	public final ByteBuffer getBuffer() {
		ByteBuffer res = null;
		if (mLogger != null) {
		    mLogger.debug("PackageSerializer", "finishCommand()");
		}
		
		// The whole backing array is framed, so bytes that were never written go out as 0.
		final int size = mByteBuf.capacity();
		final byte[] data = mByteBuf.array();
		mByteBuf.clear();

		final int cmdId = mCmd.getFlags();
		byte sof = 0;

		// Ids above 255 use the long frame marker '{' and an extended header
		final boolean longFrame = (cmdId > 255);
		if (longFrame) {
			sof = '{';
		} else {
			// Short frame: the id itself is the first byte, and the frame adds only id, length and
			// checksum bytes.
			sof = (byte) cmdId;
		}

		int frameSize = size;
		// Overhead: 3 bytes for a short frame, 9 for a long one: marker, length byte, 4-byte size,
		// 2-byte id and checksum.
		final int hdrSize = longFrame ? 9 : 3;

		final ByteBuffer buf;
		buf = ByteBuffer.allocate(frameSize + hdrSize);
		buf.put(sof);

		// Counts the payload plus, for long frames, the 6 extended header bytes, keeping only the
		// low 8 bits.
		int lengthCrc = (byte) (frameSize + (longFrame ? 6 : 0));
		buf.put((byte) lengthCrc);

		if (longFrame) {
			ByteBuffer b = ByteBuffer.allocate(4);
			b.putInt(frameSize);
			// Written big-endian and reread little-endian, the int comes back byte-swapped, so
			// putting it big-endian stores the size low byte first: a size of 0x0102 becomes 02 01
			// 00 00. The id below is handled the same way.
			b.rewind();

			b = b.order(ByteOrder.LITTLE_ENDIAN);
			final int leInt = b.getInt();
			buf.putInt(leInt);

			b = ByteBuffer.allocate(2);
			b.putShort((short) cmdId);
			b.rewind();

			b = b.order(ByteOrder.LITTLE_ENDIAN);
			final short leShort = b.getShort();
			buf.putShort(leShort);
		}

		for (int i = 0; i < data.length; i++) {
			buf.put(data[i]);
		}

		int crc = 0;
		final byte[] frameArray = buf.array();
		// The checksum makes all frame bytes, read as signed, sum to 0 modulo 256: id 05, length
		// 01 and payload 10 sum to 22, giving 234 (0xEA).
		for (int i = 0; i < frameArray.length - 1; i++) {
			crc += frameArray[i];
		}
		crc = 256 - (crc % 256);
		crc &= 0xff;
		buf.put((byte) crc);

		/**
		 * Parse all the data and escape the this: pattern symbol 'DLE ETX' or
		 * 'DLE STX' with 'DLE DLE ETX' or 'DLE DLE STX'
		 */
		int escapeNum = 0;
		for (int i = 0; i < (frameSize + hdrSize); i++) {
			if (buf.get(i) == (byte) 0x10) {
				++escapeNum;
			}
		}
		// Room for the doubled 0x10 bytes plus the leading 0x10 and trailing 0x10 0x03, so the
		// frame above becomes 10 05 01 10 10 EA 10 03; the returned buffer's position is left at
		// its end.
		res = ByteBuffer.allocate(frameSize + hdrSize + escapeNum + 3);
		res.put((byte) 0x10); // pre packet
		for (int i = 0; i < (frameSize + hdrSize); i++) {
			res.put(buf.get(i));
			if (buf.get(i) == (byte) 0x10) {
				res.put((byte) 0x10);
			}
		}
		res.put((byte) 0x10); // post packet
		res.put((byte) 0x03);
		return res;
	}
}
