/*
 * Forwards web socket callbacks to a PersistentChannel and its listener, updating the channel's
 * connected flag, backoff and socket along the way. Every callback does nothing while the channel
 * has no listener.
 */
package com.briroto.android.lib;

import com.briroto.android.ws.GWebSocket;
import com.briroto.android.ws.GWebSocketListener;

final class ChannelSocketListener implements GWebSocketListener
{
    public ChannelSocketListener(PersistentChannel channel)
    {
        m_channel = channel;
    }

    @Override
    public final void connected(GWebSocket socket)
    {
        // A successful connect resets the backoff before the listener is told.
        if (m_channel.listener != null)
        {
            m_channel.connected = true;
            m_channel.backoff.reset();
            m_channel.listener.connected(m_channel);
        }
    }

    @Override
    public final void disconnected(GWebSocket socket)
    {
        // A disconnect is handled only for the socket the channel holds. Otherwise it is ignored.
        if ((m_channel.listener != null) &&
            (m_channel.socket == socket))
        {
            // Dropping the socket lets the retry open a new one.
            m_channel.socket = null;
            m_channel.connected = false;
            m_channel.handleDisconnect();
        }
    }

    @Override
    public final void failed(GWebSocket socket, int error)
    {
        // A failure is handled exactly like a disconnect, and the error code is not passed on.
        disconnected(socket);
    }

    @Override
    public final void messageReceived(GWebSocket socket, String message)
    {
        if (m_channel.listener != null)
        {
            // Text and binary messages reach the listener with the channel as source, not the
            // socket.
            m_channel.listener.messageReceived(m_channel, message);
        }
    }

    @Override
    public final void messageReceived(GWebSocket socket, byte[] data)
    {
        if (m_channel.listener != null)
        {
            m_channel.listener.messageReceived(m_channel, data);
        }
    }

    /**
     * Shared with the channel: this listener writes its connected and socket fields.
     */
    private PersistentChannel m_channel;
}
