/*
 * Callbacks for a GWebSocket's connect and disconnect, a failure with an error code, and text or
 * binary messages.
 */
package com.briroto.android.ws;

public interface GWebSocketListener
{
    void connected(GWebSocket socket);
    void disconnected(GWebSocket socket);
    void failed(GWebSocket socket, int error);
    void messageReceived(GWebSocket socket, String message);
    void messageReceived(GWebSocket socket, byte[] data);
}
