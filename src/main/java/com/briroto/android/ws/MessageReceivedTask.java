/*
 * Runnable that hands a completed binary message to the listener when run; the connection posts it
 * to its data handler once a final frame arrives.
 */
package com.briroto.android.ws;

/** @hide */
final class MessageReceivedTask implements Runnable
{
    public MessageReceivedTask(GWebSocket socket, GWebSocketListener listener, byte[] message)
    {
        _socket = socket;
        _listener = listener;
        _message = message;
    }

    public final void run()
    {
        _listener.messageReceived(_socket, _message);
    }

    private GWebSocket _socket;
    private GWebSocketListener _listener;
    private byte[] _message;
}
