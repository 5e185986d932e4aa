/*
 * Runnable that calls the listener's connected callback with the stored socket, letting the
 * connection post the notification to its state handler.
 */
package com.briroto.android.ws;

final class ConnectedTask implements Runnable
    {
        public ConnectedTask(GWebSocket socket, GWebSocketListener listener)
        {
            _socket = socket;
            _listener = listener;
        }

        public final void run()
        {
            _listener.connected(_socket);
        }

        private GWebSocket _socket;
        private GWebSocketListener _listener;
    }
