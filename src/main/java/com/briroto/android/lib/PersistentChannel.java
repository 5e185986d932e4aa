/*
 * Keeps one object in place while the socket under it is replaced on each reconnect. open stores
 * the address and listener and connects. handleDisconnect tells the listener and schedules a retry
 * on the handler after the back-off delay, and performRetry connects again if the channel is still
 * open and has no socket. A null listener marks the channel closed: close sets it, cancels any
 * pending retry and closes the current socket. Sends are dropped unless the connected flag is set
 * and a socket exists.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GHandler;
import com.briroto.android.ws.GWebSocket;
import com.briroto.android.ws.GWebSocketListener;

///  A WebSocket connection that opens again, after a growing delay, whenever it is lost, until it
///  is closed. Its listener sees the channel itself as the socket.
public class PersistentChannel implements GWebSocket
{
    GWebSocketListener listener;
    GWebSocket socket;
    boolean connected;
    final ExponentialBackOff backoff = new ExponentialBackOff();

    private final GHandler m_handler;
    private String m_address;
    private RetryTimerTask m_retry;

    public PersistentChannel(GHandler handler)
    {
        m_handler = handler;
    }

    public void open(String address, GWebSocketListener listener)
    {
        m_address = address;
        this.listener = listener;
        connect();
    }

    private void connect()
    {
        // Each connect makes a fresh socket, and both of its handlers are set to the channel's
        // handler.
        socket = GWebSocket.create();
        socket.setStateHandler(m_handler);
        socket.setDataHandler(m_handler);
        socket.open(m_address, new ChannelSocketListener(this));
    }

    public void close()
    {
        listener = null;
        connected = false;
        if (null != m_retry)
        {
            m_handler.cancel(m_retry);
            m_retry = null;
        }
        if (null != socket)
        {
            // The field is cleared before closing, so code that runs during s.close already sees
            // no socket.
            GWebSocket s = socket;
            socket = null;
            s.close();
        }
    }

    ///  Tells the listener and opens the connection again after the back-off delay.
    void handleDisconnect()
    {
        GWebSocketListener l = listener;
        if (null != l)
        {
            l.disconnected(this);
            // The retry is kept in m_retry so that close can cancel it.
            m_retry = new RetryTimerTask(this);
            m_handler.postDelayed(m_retry, backoff.getNextBackOffMillis());
        }
    }

    void performRetry()
    {
        // The pending retry is cleared first, so a later close has nothing stale to cancel.
        m_retry = null;
        if (null != listener && null == socket)
        {
            connect();
        }
    }

    public void send(String message)
    {
        if (connected && null != socket)
        {
            socket.send(message);
        }
    }

    public void send(byte[] data)
    {
        if (connected && null != socket)
        {
            socket.send(data);
        }
    }

    /**
     * Ignored: every socket the channel creates uses the handler given to its constructor.
     */
    public void setDataHandler(GHandler handler)
    {
    }

    public void setStateHandler(GHandler handler)
    {
    }

    public void validateUtf8(boolean enable)
    {
        if (null != socket)
        {
            socket.validateUtf8(enable);
        }
    }
}
