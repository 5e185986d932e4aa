/*
 * Saves and restores targets, the user profile and the navigation state through byte streams. Each
 * store method gets a byte array from a query on its static Method descriptor and writes it to the
 * output stream as one block. Each restore method reads a six-byte header that must begin with 'N'
 * and 'K', reads the payload length that header declares through readPayload, and passes the
 * payload to the matching query. The descriptors are numbered 0 to 5, with each store just before
 * its restore.
 */
package com.rentatec.nk.impl;

import java.io.ByteArrayOutputStream;

import com.rentatec.nk.iface.NK_IInputStream;
import com.rentatec.nk.iface.NK_IOutputStream;
import com.rentatec.nk.iface.NK_ISerializer;
import com.rentatec.nk.iface.NK_ITarget;

public class Serializer extends ObjectBase implements NK_ISerializer {
	private static class Factory extends ObjectFactory<Serializer> {
		@Override
		public Serializer create() {
			return new Serializer();
		}
	};

	public static ResultFactory<Serializer> factory = new Factory();

	private static final int READ_CHUNK_SIZE = 64 * 1024;

	/**
	 * Reads exactly the declared number of payload bytes in pieces of at most READ_CHUNK_SIZE, and
	 * returns null when the length exceeds Integer.MAX_VALUE or any read reports failure. For a
	 * length of 150000 it reads 65536, then 65536, then 18928 bytes. A zero length still runs the
	 * loop once, calling read with an empty chunk.
	 */
	private static byte[] readPayload(final NK_IInputStream stream, byte[] header) {
		// payload length is stored big-endian in header bytes 2..5
		long remaining = ((header[2] & 0xffL) << 24) | ((header[3] & 0xffL) << 16)
				| ((header[4] & 0xffL) << 8) | (header[5] & 0xffL);
		// The four bytes are masked into a long, so lengths up to 0xFFFFFFFF stay non-negative;
		// only those above Integer.MAX_VALUE, which no Java array can hold, are rejected.
		if (remaining > Integer.MAX_VALUE) {
			return null;
		}
		// The initial capacity is capped at one chunk, so a large declared length does not
		// allocate its full size before any data arrives.
		ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(remaining, READ_CHUNK_SIZE));
		byte[] chunk = new byte[(int) Math.min(remaining, READ_CHUNK_SIZE)];
		do {
			int n = (int) Math.min(remaining, READ_CHUNK_SIZE);
			// The array is reallocated only for the final, shorter piece, because all of its bytes
			// are copied to the output once read returns true.
			if (n != chunk.length) {
				chunk = new byte[n];
			}
			if (!stream.read(chunk)) {
				return null;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		} while (remaining > 0);
		return out.toByteArray();
	}

	/**
	 * The id is the ordinal of IF_SERIALIZER, so it changes if constants are inserted before it in
	 * InterfaceId.
	 */
	@Override
	public int getClassId() {
		return InterfaceId.IF_SERIALIZER.ordinal();
	}

	private static Method<byte[]> storeTarget = new Method<byte[]>(0, BufferFactory.factory);

	@Override
	public boolean storeTarget(NK_ITarget target,final NK_IOutputStream stream) {
		ArgumentList args = new ArgumentList();
		args.add(target);
		final byte[] buffer = storeTarget.query(this, args);
		// The write is skipped when the query yields null; the bytes are written unchanged, with
		// no header added here.
		return buffer != null && stream.write(buffer);
	}

	private static Method<Target> restoreTarget = new Method<Target>(1, Target.factory);

	@Override
	public NK_ITarget restoreTarget(final NK_IInputStream stream) {
		NK_ITarget target = null;
		byte[] header = new byte[6];
		// Returns null when the header cannot be read, does not start with 'N' 'K', or the payload
		// comes up short.
		if (stream.read(header) &&
			(header[0] == (byte) 'N') && (header[1] == (byte) 'K')) {
			byte[] buffer = readPayload(stream, header);
			if (buffer != null) {
				ArgumentList args = new ArgumentList();
				args.add(buffer);
				target = restoreTarget.query(this, args);
			}
		}
		return target;
	}

	private static Method<byte[]> storeUserProfile = new Method<byte[]>(2, BufferFactory.factory);

	@Override
	public boolean storeUserProfile(final NK_IOutputStream stream) {
		final byte[] buffer = storeUserProfile.query(this);
		return buffer != null && stream.write(buffer);
	}

	private static Method<Boolean> restoreUserProfile = new Method<Boolean>(3, BooleanFactory.factory);

	@Override
	public boolean restoreUserProfile(final NK_IInputStream stream) {
		boolean success = false;
		byte[] header = new byte[6];
		if (stream.read(header) &&
			(header[0] == (byte) 'N') && (header[1] == (byte) 'K')) {
			byte[] buffer = readPayload(stream, header);
			if (buffer != null) {
				ArgumentList args = new ArgumentList();
				args.add(buffer);
				// The Boolean from query is unboxed here, so a null result would throw
				// NullPointerException.
				success = restoreUserProfile.query(this, args);
			}
		}
		return success;
	}

	private static Method<byte[]> storeNavigationState = new Method<byte[]>(4, BufferFactory.factory);

	@Override
	public boolean storeNavigationState(final NK_IOutputStream stream) {
		final byte[] buffer = storeNavigationState.query(this);
		return buffer != null && stream.write(buffer);
	}

	private static Method<Boolean> restoreNavigationState = new Method<Boolean>(5, BooleanFactory.factory);

	@Override
	public boolean restoreNavigationState(final NK_IInputStream stream) {
		boolean success = false;
		byte[] header = new byte[6];
		if (stream.read(header) &&
			(header[0] == (byte) 'N') && (header[1] == (byte) 'K')) {
			byte[] buffer = readPayload(stream, header);
			if (buffer != null) {
				ArgumentList args = new ArgumentList();
				args.add(buffer);
				success = restoreNavigationState.query(this, args);
			}
		}
		return success;
	}
}
