/*
 * Decodes a string in the modified UTF-8 format read by DataInputStream.readUTF, which must be
 * followed by a zero byte.
 */
package com.rentatec.nk.impl;

import java.io.DataInputStream;
import java.io.IOException;

public class StringFactory implements ResultFactory<String> {
	public static ResultFactory<String> factory = new StringFactory();

	@Override
	public String create(ClientControl client, DataInputStream s) throws IOException {
		String value = s.readUTF();
		// Any nonzero byte after the string aborts decoding with an IOException.
		if (s.readByte() != 0)
			throw new IOException("Unterminated string constant");
		return value;
	}
}
