/*
 * Runnable that calls the listener's disconnected callback with the stored socket, letting the
 * connection post the notification to its state handler.
 */
package com.briroto.android.ws;

final class DisconnectedTask implements Runnable
    {
        public DisconnectedTask(GWebSocket socket, GWebSocketListener listener)
        {
            _socket = socket;
            _listener = listener;
        }

        public final void run()
        {
            _listener.disconnected(_socket);
        }

        private GWebSocket _socket;
        private GWebSocketListener _listener;
    }
