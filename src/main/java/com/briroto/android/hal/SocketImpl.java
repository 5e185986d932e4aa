/*
 * Asynchronous client socket that reports to a GSocketListener. open checks its inputs and
 * connectivity, then submits a ConnectTask to the shared BrirotoThreadPool. write and close queue
 * a WriteTask or a ResetTask only while connected is set. The package-private fields socket,
 * connected, disconnected, threadPool and listener are shared with those tasks. createSocket picks
 * a TLS or a plain factory, and for secure sockets it finishes a handshake and a hostname check
 * before returning. notifyFailed and notifyDisconnected tell the listener and then queue a reset.
 */
package com.briroto.android.hal;

import com.briroto.android.lib.Debug;

import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class SocketImpl implements GSocket
{
    /**
     * Built once in the static block below. Either may stay null if its setup throws, and
     * createSocket then returns null for that mode.
     */
    private static SocketFactory tlsFactory;
    private static SocketFactory defaultFactory;
    static
    {
        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null arguments select the platform's default key managers, trust managers and random
            // source.
            context.init(null, null, null);
            tlsFactory = context.getSocketFactory();
        }
        catch (Throwable e) {}

        try
        {
            defaultFactory = SocketFactory.getDefault();
        }
        catch (Throwable e) {}
    }

    /**
     * Set on the first open call, even when that call then fails, so each instance can be opened
     * only once.
     */
    private boolean opened = false;
    /**
     * Volatile so that a write made on one pool thread is seen by the check in notifyDisconnected
     * on another.
     */
    volatile boolean disconnected;
    boolean connected = false;
    private boolean secure;
    private String host;
    private int port;

    BrirotoThreadPool threadPool;
    Socket socket;
    GSocketListener listener;

    public SocketImpl()
    {
    }

    @Override
    public final void open(String host, String port, boolean secure, GSocketListener listener)
    {
        // Not opened yet?
        if (opened)
        {
            return;
        }
        this.opened = true;

        // Valid listener?
        if (listener == null)
        {
            // A null listener ends open here, and because opened is already set, the instance
            // cannot be opened later.
            return;
        }

        // Yes, store and attempt to open
        this.listener = listener;
        this.host = host;
        this.secure = secure;

        // Attempt to set up the socket
        if (!ConnectivityChecker.isConnected())
        {
            Debug.log(1, "[BrirotoSocket.open] Not connected");
            // threadPool is still null at this point, so the closeAsync inside notifyFailed queues
            // nothing.
            notifyFailed();
            return;
        }

        try
        {
            // Store port
            this.port = Integer.valueOf(port).intValue();

            // Open the socket
            threadPool = BrirotoThreadPool.instance();
            // A port that is not a number, such as "abc", makes Integer.valueOf throw before this
            // line. The catch below then reports the failure.
            threadPool.submit(new ConnectTask(this, (byte) 0));
        }
        catch (Throwable e)
        {
            // Failed to attempt a connection to the host
            notifyFailed();
        }
    }

    @Override
    public final void close()
    {
        // Socket active?
        if (connected)
        {
            // Attempt to close
            closeAsync();
        }
    }

    @Override
    public final void write(byte[] data)
    {
        // Data passed while connected is false is dropped without any notice to the caller.
        try
        {
            // Is the socket active?
            if (connected)
            {
                // Yes, write the data
                threadPool.submit(new WriteTask(this, data));
            }
        }
        catch (Throwable e) {}
    }

    /**
     * Notifies the listener once about the disconnect and closes the socket.
     */
    final void notifyDisconnected()
    {
        if (!disconnected)
        {
            disconnected = true;
            try
            {
                listener.disconnected(this);
            }
            catch (Throwable e) {}
            close();
        }
    }

    /**
     * Marks the socket inactive and closes the underlying socket.
     */
    final void closeSocket()
    {
        // Cleared first so that write and close stop queueing tasks for this socket.
        connected = false;
        try
        {
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (Throwable e) {}
        socket = null;
    }

    private void closeAsync()
    {
        try
        {
            if (threadPool != null)
            {
                // Attempt to close the socket
                threadPool.submit(new ResetTask(this, (byte) 0));
            }
        }
        catch (Throwable e) {}
    }

    final Socket createSocket()
    {
        // Attempt to create the socket
        Socket sock = null;
        // The factory is chosen by the secure flag stored in open. A factory left null by the
        // static block gives a null socket.
        SocketFactory factory = (secure) ? tlsFactory : defaultFactory;
        if (factory != null)
        {
            try
            {
                // This overload both creates the socket and connects it to host and port. Any
                // failure leaves sock null.
                sock = factory.createSocket(host, port);
            }
            catch (Throwable e) {}

            // Secure sockets must present a certificate for the requested host
            if ((sock != null) && secure && !isHostVerified(sock))
            {
                try
                {
                    sock.close();
                }
                catch (Throwable e) {}
                sock = null;
            }
        }
        return sock;
    }

    private boolean isHostVerified(Socket sock)
    {
        try
        {
            if (!(sock instanceof SSLSocket))
            {
                return false;
            }
            SSLSocket sslSocket = (SSLSocket)sock;
            // The handshake is forced here so that the session holds the peer certificate for the
            // verifier. Any exception, including a failed handshake, gives false.
            sslSocket.startHandshake();
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession());
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    final void notifyFailed()
    {
        try
        {
            listener.failed(this);
        }
        catch (Throwable e) {}

        // open can call this before threadPool is assigned, and in that case no reset is queued.
        closeAsync();
    }
}
