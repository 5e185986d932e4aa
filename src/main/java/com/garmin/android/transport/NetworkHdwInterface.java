/*
 * Connects to a HUD endpoint over TCP and keeps that link open on a background thread. connect
 * starts a ConnectionThread; it opens the socket through connectSocket and reads until the stream
 * ends or fails. When an established link drops, it makes one reconnect attempt per drop, followed
 * by a 30 second wait. disconnect sets a flag under its own lock, closes the streams and socket,
 * interrupts and briefly joins the thread, then resets the state. The state, socket and stream
 * fields are shared between the caller's thread and the connection thread, and writeBytes sends on
 * the caller's thread.
 */
package com.garmin.android.transport;

import com.garmin.android.command.HardwareNotification;
import com.garmin.android.command.HardwareNotification.DeviceStatus;
import com.garmin.android.command.HardwareNotification.StatusReason;
import com.garmin.android.command.HudDevice;
import com.garmin.android.command.Logger;
import com.garmin.android.command.Notification;
import com.garmin.android.hud.HudException;
import com.garmin.android.hud.HudFailure;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * HudDevice over a plain TCP socket. setDevice must supply the endpoint as "host:port"
 * before connect starts the connection thread. That thread owns connecting, reading and
 * reconnecting.
 */
public final class NetworkHdwInterface implements HudDevice {

    /**
     * Seven fixed bytes that readBytes hands back on every call.
     */
    private static final byte[] PREAMBLE = { 0x10, 0x06, 0x01, 0x7B, 0x7E, 0x10, 0x03 };

    // Internals
    private HardwareNotification listener;
    /**
     * connectSocket compares the calling thread against this reference, so a thread left over from
     * an earlier connect cannot install its socket.
     */
    private ConnectionThread connectionThread = null;
    private Logger logger;
    private DataOutputStream outputStream;
    private DataInputStream inputStream;
    /**
     * Replaced by each successful connectSocket and set to null by disconnect.
     */
    private Socket socket;

    // Connection data
    private String host = "";
    /**
     * Stays 0 until setDevice parses a port, and isActive requires it to be positive.
     */
    private int port = 0;

    // Connection state
    private ConnectionState state;
    /**
     * When true, the connection thread treats its next failure as a user request and stops instead
     * of retrying.
     */
    private boolean disconnectRequested = false;
    /**
     * Guards only disconnectRequested, which disconnect writes on the caller's thread while the
     * connection thread reads it.
     */
    private Object lock = new Object();

    /**
     * notifyClient maps each value to a StatusReason. INTERNAL_USE is logged but never forwarded
     * to the listener.
     */
    public enum DisconnectReason {
        USER_REQUEST,
        CANNOT_CONNECT, CONNECTION_LOST,
        INTERNAL_USE
    }

    private enum ConnectionState {
        STATE_NONE,
        STATE_START_CONNECTING, STATE_CONNECTING,
        STATE_CONNECTED,
        STATE_DISCONNECTING
    }

    /**
     * STATE_NONE is the only state in which connect will start a thread.
     */
    public NetworkHdwInterface() {
        setState(ConnectionState.STATE_NONE);
    }

    /**
     * One instance is created per connect call. It runs until a user disconnect, a failed first
     * connect, or a failed reconnect.
     */
    private final class ConnectionThread extends Thread {

        @Override
        public final void run() {

            // Set true on every failure path. Only a successful reconnect at the retry step clears
            // it again.
            boolean realDisconnect = false;
            // Stays null unless a reconnect was attempted, and it decides the final state when the
            // thread ends.
            ConnectionState pendingState = null;
            // Cleared at start so a flag left by an earlier disconnect does not end this run at
            // once.
            setDisconnectRequested(false);

            // debugging
            if (logger != null) {
                logger.debug("NetworkHdwInterface", "Started NetworkHwdThread");
            }

            // A further pass happens only after a successful reconnect, and that pass goes
            // straight to reading because the state is then STATE_CONNECTED.
            while (!realDisconnect) {

                try {
                    // On the first pass the state is STATE_START_CONNECTING, which connect set, so
                    // the socket gets opened here.
                    if (state != ConnectionState.STATE_CONNECTED) {
                        connectSocket();
                        // A first connection is reported with reason USER_REQUEST. A reconnect is
                        // reported with RETRY_LOGIC instead.
                        notifyListener(DeviceStatus.DEVICE_CONNECTED,
                                StatusReason.USER_REQUEST);
                    }

                    // Read the data stream until the peer closes it or an exception is thrown
                    while (socket.isConnected()) {
                        // The byte read here is discarded. The loop only detects that the peer
                        // closed the stream, and it then falls through to the finally block with
                        // the state still STATE_CONNECTED.
                        if (inputStream.read() == -1) {
                            break;
                        }
                    }

                } catch (IOException e) {
                    if (logger != null) {
                        logger.debug("NetworkHdwInterface",
                                "Failed to connect: " + e.getMessage());
                    }
                } finally {
                    // disconnect sets the flag before closing the streams, so the read that then
                    // fails is reported as a user request instead of a lost connection.
                    if (isDisconnectRequested()) {
                        notifyClient(DisconnectReason.USER_REQUEST);
                        realDisconnect = true;
                    } else {
                        // if an exception occurs and the network interface is in a valid state (busy e.g.) try to
                        // reconnect, else report an communication error
                        if (state == ConnectionState.STATE_DISCONNECTING
                                || (state != ConnectionState.STATE_CONNECTING
                                && state != ConnectionState.STATE_CONNECTED)) {
                            // This path is taken when connectSocket itself failed, because
                            // connectSocket leaves STATE_START_CONNECTING. The thread then reports
                            // CONNECTION_LOST and ends without retrying.
                            realDisconnect = true;
                        } else {
                            // Preset to true so that a failed reconnect ends the loop.
                            realDisconnect = true;
                            try {
                                if (logger != null) {
                                    logger.debug("NetworkHdwInterface",
                                            "Queue connection retry message after:" + 30000 + " ms");
                                }
                                // A failed reconnect leaves the state at STATE_START_CONNECTING. A
                                // later pass would therefore take the no-retry branch.
                                connectSocket();
                                notifyListener(DeviceStatus.DEVICE_CONNECTED,
                                        StatusReason.RETRY_LOGIC);
                                realDisconnect = false;
                            } catch (UnknownHostException e1) {
                                if (logger != null) {
                                    logger.debug("NetworkHdwInterface",
                                            "Unknown host: " + e1.getMessage());
                                }
                            } catch (IOException e1) {
                                if (logger != null) {
                                    logger.debug("NetworkHdwInterface",
                                            "Failed to connect: " + e1.getMessage());
                                }
                            } finally {
                                try {
                                    // The wait follows every retry attempt, successful or not.
                                    // disconnect interrupts the thread to cut it short, because
                                    // its join waits only one second.
                                    Thread.sleep(30000);
                                } catch (InterruptedException interruptedException) {
                                    // an interruption only cuts the retry delay short
                                }
                                // Once this is set, the thread ends in STATE_DISCONNECTING rather
                                // than STATE_NONE, and connect then refuses to start until
                                // disconnect resets the state.
                                pendingState = ConnectionState.STATE_DISCONNECTING;
                            }
                        }

                        // Reached both after a failed first connect and after a failed reconnect.
                        if (realDisconnect) {
                            notifyClient(DisconnectReason.CONNECTION_LOST);
                        }
                    }
                }
            }
            // On a user request disconnect resets the state itself, so the thread leaves it
            // alone.
            if (!isDisconnectRequested()) {
                if (pendingState != null)
                {
                    setState(pendingState);
                }
                else {
                    setState(ConnectionState.STATE_NONE);
                }
            }
        }
    }

    /**
     * Holds the object monitor, so the state check and the thread start cannot interleave with
     * disconnect or writeBytes. The listener is stored before start, so the new thread sees it.
     */
    @Override
    public final synchronized void connect(HardwareNotification listener)
            throws HudException
    {
        // Only one connection thread at a time; disconnect brings the state back to STATE_NONE.
        if (state != ConnectionState.STATE_NONE) {
            throw new HudFailure(
                    "Cannot execute connect(...): Expected STATE_NONE for bluetooth connection state, current:  \""
                            + state.toString() + "\"");
        }

        // Set before the thread starts, so a second connect fails even if the thread has not run
        // yet.
        setState(ConnectionState.STATE_START_CONNECTING);
        this.listener = listener;

        connectionThread = new ConnectionThread();
        connectionThread.start();
    }

    @Override
    public final void searchForClientDevices(HardwareNotification listener) {
    }

    @Override
    public final void stopDeviceSearch() {
    }

    @Override
    public final synchronized boolean isConnected() {

        return state == ConnectionState.STATE_CONNECTED;
    }

    @Override
    public final boolean isBusy() {
        return false;
    }

    /**
     * Holds the monitor for the whole shutdown, including the join, so writeBytes and the thread's
     * synchronized sections wait until it finishes.
     */
    @Override
    public final synchronized void disconnect() {

        try {
            // close the socket
            setDisconnectRequested(true);
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            if (logger != null) {
                logger.error("NetworkHdwInterface", "Failed to close connected socket");
            }
        } finally {
            // stop and wait for the thread
            if (connectionThread != null) {
                connectionThread.interrupt();
            }

            try {
                if (connectionThread != null) {
                    // Waits at most one second for the thread, which may still be blocked opening
                    // a socket.
                    connectionThread.join(1000);
                }
                // Cleared even if the join timed out. A thread that is still running then fails
                // the identity check in connectSocket and closes any socket it opens.
                connectionThread = null;
            } catch (InterruptedException e2) {

            }

            // reset some data
            inputStream = null;
            outputStream = null;
            socket = null;
            // Resetting to STATE_NONE lets connect run again. It also replaces the
            // STATE_DISCONNECTING that a thread ends in after a retry.
            setState(ConnectionState.STATE_NONE);
        }
        setState(ConnectionState.STATE_NONE);
    }

    @Override
    public final synchronized void writeBytes(ByteBuffer data) {
        if (state == ConnectionState.STATE_CONNECTED) {
            // The whole backing array is sent, whatever the buffer's position and limit. A buffer
            // without an accessible array makes array() throw.
            byte[] bytes = data.array();
            if (logger != null) {
                StringBuilder sbDebug = new StringBuilder();
                for (byte b : bytes) {
                    // Each byte becomes two uppercase hex digits and a space, so 0x7B logs as "7B
                    // ".
                    sbDebug.append(String.format("%02X ", b));
                }

                logger.debug("NetworkHdwInterface", "send [" + sbDebug.toString() + "]");
            }

            try {
                outputStream.write(bytes);
                outputStream.flush();
                // Reported after each successful flush, on the writer's thread while the monitor
                // is held. A failed write is only logged.
                notifyListener(DeviceStatus.DEVICE_DATA_AVAILABLE,
                        StatusReason.UNKNOWN);
            } catch (IOException e) {
                if (logger != null) {
                    logger.warn("NetworkHdwInterface", "Failed to write bytes: " + e.getMessage());
                }
            }
        } else {
            if (logger != null) {
                logger.debug("NetworkHdwInterface",
                        "send(...) - Trying to send without being connected");
            }
        }
    }

    @Override
    public final ByteBuffer readBytes() {
        // A new buffer is returned on each call, but it wraps PREAMBLE's own array instead of
        // copying it. Nothing is read from the socket.
        return ByteBuffer.wrap(PREAMBLE);
    }

    @Override
    public final void setDevice(Notification device) {

        if (logger != null) {
            logger.debug("NetworkHdwInterface",
                    "setDevice(...) - Name: [" + device.getTitle()
                            + "]; Address: [" + device.getSubtitle() + "]; Stat: ["
                            + ((device.isEnabled()) ? "Paired]" : "Unpaired]"));

        }

        // The text after the last colon is the port, for example "myhost:5000" gives idx 6, host
        // "myhost" and port 5000.
        String str = device.getSubtitle();
        int idx = str.lastIndexOf(":");
        // Without a colon, or with one only at index 0, host and port keep their previous values.
        if (idx > 0) {
            String port = str.substring(idx + 1, str.length());
            this.host = str.substring(0, idx);
            // A non-numeric port makes parseInt throw NumberFormatException after host has already
            // been replaced.
            this.port = Integer.parseInt(port);
        }
    }

    @Override
    public final boolean isActive() {
        // Active only when setDevice has parsed a non-empty host and a positive port.
        return (this.host != null && this.host.length() > 0) && this.port > 0;
    }

    @Override
    public final void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * The blocking Socket constructor runs outside the monitor, so disconnect can take the lock
     * and close streams while the connect is pending. Both synchronized sections recheck that no
     * disconnect was requested and that the caller is still the current connection thread.
     */
    private void connectSocket() throws UnknownHostException, IOException {

        synchronized (this) {
            if (isDisconnectRequested() || Thread.currentThread() != connectionThread) {
                throw new IOException("Disconnect requested");
            }
            // Only the socket is closed here. The old streams stay referenced until the second
            // block replaces them.
            if (socket != null) {
                socket.close();
            }
            setState(ConnectionState.STATE_START_CONNECTING);
        }
        // Blocks until connected or throws; every call closes and replaces the previous socket
        // and streams.
        Socket newSocket = new Socket(host, port);

        synchronized (this) {
            if (isDisconnectRequested() || Thread.currentThread() != connectionThread) {
                // A socket that opens during or after a disconnect is closed here, because
                // disconnect has already cleared its own references.
                newSocket.close();
                throw new IOException("Disconnect requested");
            }
            socket = newSocket;

            // Disable Nagle's algorithm so small packets are sent without delay
            socket.setTcpNoDelay(true);

            // Output is buffered, so bytes reach the socket only on flush, which writeBytes does
            // on every call.
            OutputStream os = new BufferedOutputStream(socket.getOutputStream());
            outputStream = new DataOutputStream(os);

            InputStream is = new BufferedInputStream(socket.getInputStream());
            inputStream = new DataInputStream(is);

            setState(ConnectionState.STATE_CONNECTED);
        }
    }

    private boolean isDisconnectRequested() {
        synchronized (lock) {
            return disconnectRequested;
        }
    }

    private void setDisconnectRequested(boolean disconnectRequested) {
        synchronized (lock) {
            this.disconnectRequested = disconnectRequested;
        }
    }

    /**
     * The log is written before the assignment, so it shows both the old and the new state.
     */
    private void setState(ConnectionState state) {

        if (logger != null) {
            logger.debug("NetworkHdwInterface",
                    "State changed from [" + this.state + "] to -> [" + state + "]");
        }
        this.state = state;
    }

    private void notifyClient(DisconnectReason reason) {

        if (logger != null) {
            logger.debug("NetworkHdwInterface",
                    "notifyClient(" + reason.toString() + ")");
        }

        // INTERNAL_USE disconnects are only logged, and the listener hears nothing.
        if (reason != DisconnectReason.INTERNAL_USE) {

            if (listener != null) {
                StatusReason disconnectReason = StatusReason.UNKNOWN;

                switch (reason) {
                    case USER_REQUEST:
                        disconnectReason = StatusReason.USER_REQUEST;
                        break;
                    case CANNOT_CONNECT:
                        disconnectReason = StatusReason.CLIENT_DEVICE_MISSING;
                        break;
                    case CONNECTION_LOST:
                        disconnectReason = StatusReason.LOST_CONNECTION;
                        break;
                    default:
                        if (logger != null) {
                            logger.error("NetworkHdwInterface",
                                    "notifyClient(...): Unhandled DisconnectReason");
                        }
                        break;
                }

                notifyListener(DeviceStatus.DEVICE_DISCONNECTED, disconnectReason);
            }
        }
    }

    private void notifyListener(DeviceStatus status, StatusReason reason) {

        if (logger != null) {
            logger.error("NetworkHdwInterface",
                    "hardwareStatus(...) - Notify client: Status["
                            + status.toString() + "]; Reason["
                            + reason.toString() + "]");
        }

        if (listener != null) {
            // Runs on whichever thread raised the event. Connection and disconnection events come
            // from the connection thread, and data events come from the writeBytes caller.
            listener.hardwareStatus(status, reason);
        }

    }

    @Override
    public final List<Notification> getPairedClientDevices() {
        // Callers receive null rather than an empty list.
        return null;
    }
}
