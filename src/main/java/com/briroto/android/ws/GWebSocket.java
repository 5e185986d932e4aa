/*
 * A WebSocket connection opened with a listener that sends text or binary data and takes handlers
 * for data and state. UTF-8 validation can be switched on or off.
 */
package com.briroto.android.ws;

import com.briroto.android.core.GHandler;

///  A WebSocket client connection (RFC 6455).
public interface GWebSocket
{
    void open(String address, GWebSocketListener listener);
    void close();
    void send(String message);
    void send(byte[] data);
    void setDataHandler(GHandler handler);
    void setStateHandler(GHandler handler);
    void validateUtf8(boolean enable);

    ///  A new, unopened connection.
    static GWebSocket create()
    {
        // Each call builds a separate connection.
        return new WebSocketConnection();
    }
}
