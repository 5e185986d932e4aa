package com.briroto.android.hal;

/**
 * Runnable that runs SocketImpl.closeSocket on the given connection.
 */
final class ResetTask implements Runnable {
    public final void run() {
        this.connection.closeSocket();
    }

    private ResetTask(SocketImpl socket) {
        this.connection = socket;
    }

    ResetTask(SocketImpl socket, byte b) {
        this(socket);
    }

    final SocketImpl connection;
}
