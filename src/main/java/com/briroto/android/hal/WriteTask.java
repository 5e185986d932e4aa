package com.briroto.android.hal;

import java.io.OutputStream;

/**
 * Writes one buffer and flushes it. Any failure, including a null socket, goes to
 * SocketImpl.access$3800, as read failures do.
 */
final class WriteTask implements Runnable {
    public final void run() {
        try {
            OutputStream outputStream = this.connection.socket.getOutputStream();
            outputStream.write(this.data);
            outputStream.flush();
        } catch (Throwable t) {
            SocketImpl.access$3800(this.connection);
        }
    }

    public WriteTask(SocketImpl socket, byte[] data) {
        this.connection = socket;
        this.data = data;
    }

    final SocketImpl connection;
    private byte[] data;
}
