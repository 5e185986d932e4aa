package com.briroto.android.hal;

/**
 * Runnable that runs SocketImpl.access$3900 on the given connection.
 */
final class ResetTask implements Runnable {
    public final void run() {
        SocketImpl.access$3900(this.connection);
    }

    private ResetTask(SocketImpl socket) {
        this.connection = socket;
    }

    ResetTask(SocketImpl socket, byte b) {
        this(socket);
    }

    final SocketImpl connection;
}
