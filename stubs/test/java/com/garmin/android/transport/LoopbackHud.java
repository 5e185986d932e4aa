// Stand-in for a HUD reached over TCP: accepts one connection on 127.0.0.1 and keeps every byte it receives.
package com.garmin.android.transport;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

public final class LoopbackHud implements Closeable {

	private final ServerSocket server;

	private final ByteArrayOutputStream received = new ByteArrayOutputStream();

	public LoopbackHud() throws IOException {
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread reader = new Thread(this::serve, "LoopbackHud");
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * The endpoint in the "host:port" form that NetworkHdwInterface reads from a device's subtitle.
	 */
	public String getAddress() {
		return "127.0.0.1:" + server.getLocalPort();
	}

	private void serve() {
		try (Socket socket = server.accept(); InputStream in = socket.getInputStream()) {
			int b;
			while ((b = in.read()) != -1) {
				synchronized (received) {
					received.write(b);
					received.notifyAll();
				}
			}
		} catch (IOException closed) {
			// the connection or the server was closed
		}
	}

	/**
	 * Waits until count bytes have arrived or the time is up, and returns the bytes received so far.
	 */
	public byte[] awaitBytes(int count, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (received) {
			long left;
			while (received.size() < count && (left = end - System.currentTimeMillis()) > 0) {
				received.wait(left);
			}
			return Arrays.copyOf(received.toByteArray(), received.size());
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
