/*
 * Callbacks for a socket's connection, disconnection, failure and received data, with each buffer
 * passed alongside a size.
 */
package com.briroto.android.hal;

public interface GSocketListener
{
    void connected(GSocket socket);
    void disconnected(GSocket socket);
    void failed(GSocket socket);
    void messageReceived(GSocket socket, byte[] data, int dataSize);
}
