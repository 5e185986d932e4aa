/*
 * Opens the connection's socket on a pool thread, marks the connection connected, tells its
 * listener and hands reading to a ReadTask; a null socket or any throwable reports failure
 * instead.
 */
package com.briroto.android.hal;

final class ConnectTask implements Runnable {
    public final void run() {
        try {
            this.connection.socket = this.connection.createSocket();
            if (this.connection.socket == null) {
                this.connection.notifyFailed();
                return;
            }
            // Must be set before the ReadTask is submitted, since ReadTask ends at once when
            // connected is false.
            this.connection.connected = true;
            this.connection.listener.connected(this.connection);
            this.connection.threadPool.submit(new ReadTask(this.connection, (byte)0));
        } catch (Throwable t) {
            this.connection.notifyFailed();
        }
    }

    private ConnectTask(SocketImpl socket) {
        this.connection = socket;
    }

    ConnectTask(SocketImpl socket, byte b) {
        this(socket);
    }

    final SocketImpl connection;
}
