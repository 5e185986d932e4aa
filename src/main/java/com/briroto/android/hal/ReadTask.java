/*
 * Reads from the connected socket on a pool thread and passes each chunk to the connection's
 * listener until end of stream or an error, then reports the disconnection and closes the input
 * stream.
 */
package com.briroto.android.hal;

import java.io.InputStream;

final class ReadTask implements Runnable {
    public final void run() {
        InputStream inputStream = null;
        try {
            // One buffer serves every read, so the listener gets only the first read bytes as
            // valid and must copy them to keep them past the call.
            byte[] array = new byte[65535];
            boolean b = this.connection.connected;
            if (b && null != this.connection.socket) {
                inputStream = this.connection.socket.getInputStream();
                while (-1 != inputStream.available()) {
                    int read = inputStream.read(array);
                    if (-1 == read) {
                        break;
                    }
                    this.connection.listener.messageReceived(this.connection, array, read);
                }
            }
        }
        catch (Throwable t) {
            // Read failed; the connection is closed below either way.
        }

        // Reached on every exit path, including when the connection was not connected or had no
        // socket at the start.
        this.connection.notifyDisconnected();

        if (null != inputStream) {
            try {
                inputStream.close();
            } catch (Throwable e) {
                // Ignore.
            }
        }
    }

    private ReadTask(SocketImpl socket) {
        this.connection = socket;
    }

    ReadTask(SocketImpl socket, byte b) {
        this(socket);
    }

    final SocketImpl connection;
}
