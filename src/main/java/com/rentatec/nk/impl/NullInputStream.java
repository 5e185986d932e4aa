/*
 * Input stream that yields a zero byte on every read and never reports end of stream.
 */
package com.rentatec.nk.impl;

import java.io.IOException;
import java.io.InputStream;

public class NullInputStream extends InputStream {
	@Override
	public int read() throws IOException {
		return 0;
	}
}
