/*
 * Runnable that reports a failure with a reason code to the listener when run; the connection
 * posts it to its state handler and always passes reason 0.
 */
package com.briroto.android.ws;

final class FailedTask implements Runnable
    {
        public FailedTask(GWebSocket socket, GWebSocketListener listener, int reason)
        {
            _socket = socket;
            _listener = listener;
            _reason = reason;
        }

        public final void run()
        {
            _listener.failed(_socket, _reason);
        }

        private GWebSocket _socket;
        private GWebSocketListener _listener;
        private int _reason;
    }
