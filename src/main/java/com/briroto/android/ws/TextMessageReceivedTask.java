package com.briroto.android.ws;

/** @hide */
final class TextMessageReceivedTask implements Runnable
{
    /**
     * Posted on the data handler to hand a complete text message to the listener.
     */
    public TextMessageReceivedTask(GWebSocket socket, GWebSocketListener listener, String message)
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
    private String _message;
}
