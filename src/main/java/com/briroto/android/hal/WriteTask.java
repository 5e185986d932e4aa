package com.briroto.android.hal;

import java.io.OutputStream;

/**
 * Writes one buffer and flushes it. Any failure, including a null socket, goes to
 * SocketImpl.notifyDisconnected, as read failures do.
 */
final class WriteTask implements Runnable {
    public final void run() {
        try {
            OutputStream outputStream = this.connection.socket.getOutputStream();
            outputStream.write(this.data);
            outputStream.flush();
        } catch (Throwable t) {
            this.connection.notifyDisconnected();
        }
    }

    public WriteTask(SocketImpl socket, byte[] data) {
        this.connection = socket;
        this.data = data;
    }

    final SocketImpl connection;
    private byte[] data;
}
