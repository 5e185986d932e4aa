/*
 * Data output stream that collects writes in memory. Each flush hands the bytes to the server and
 * clears the buffer. After invalidate, flushed bytes are discarded.
 */
package com.rentatec.nk.impl;

import com.rentatec.nk.server.Server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OutputStream extends DataOutputStream {
	private Server server;
	
	private static class ArrayOutputStream extends ByteArrayOutputStream {
		public void writeTo(Server server) {
			// Passes the internal array and its valid length, without copying.
			server.input(buf, count);
		}
	}

	public OutputStream(Server server) {
		super(new ArrayOutputStream());
		this.server = server;
	}
	
	@Override
	public synchronized void flush() throws IOException {
		super.flush();
		ArrayOutputStream out = (ArrayOutputStream) this.out;
		if (server != null) {
			out.writeTo(server);
		}
		out.reset();
	}
	
	public synchronized void invalidate() {
		server = null;
	}
}
