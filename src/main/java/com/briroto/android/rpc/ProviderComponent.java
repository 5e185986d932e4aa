package com.briroto.android.rpc;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GUserTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.CommonSink;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GMemoryCache;

import java.util.Enumeration;

/**
 * Provider end of the link. It serves many connections keyed by connection id, each with its own
 * protocol, and turns SDK events into RPC calls pushed to every connection.
 */
final class ProviderComponent implements GRpcComponent {
    ///////////////////////////////////////////////////////////////
    // GRpcComponent Functionality                               //
    ///////////////////////////////////////////////////////////////

    public void start(GBriroto briroto)
    {
        // Sanity check.
        if (_briroto != null) {
            // A second start while already running is ignored; stop must run first.
            return;
        }

        // Store reference.
        _briroto = (GBrirotoPrivate)briroto;

        // Create our parameters and register for system events.
        GEventListener listener = Helpers.wrapThis(this);
        // The same wrapped listener is registered on the briroto, battery and network managers.
        // stop removes it from all three again.
        _briroto.addListener(listener);
        _briroto.getBatteryManager().addListener(listener);
        _briroto.getNetworkManager().addListener(listener);

        // The briroto is packed before the listener because handlers unpack these parameters by
        // position.
        _params = RpcMessages.packParameters(_briroto, listener);
    }

    public void stop()
    {
        // Clean up only if active.
        if (_briroto == null) {
            return;
        }

        // Disconnect all nodes, if possible.
        if (_gateway != null) {
            // Enumerate and capture all objects.
            int length = _connections.size();
            GVector<Object> conns = new GVector<Object>(length);
            Enumeration<String> keyEnum = _connections.keys();
            while (keyEnum.hasMoreElements()) {
                // Extract next node.
                String key = keyEnum.nextElement();
                GConnection conn = _connections.get(key);
                conns.addElement(conn);
            }

            // Request gateway to disconnect each.
            for (int i = 0; i < length; ++i) {
                GConnection conn = (GConnection)conns.elementAt(i);
                _gateway.disconnect(conn);
            }
        }

        // Clean up and detach listeners.
        _params = null;
        GEventListener listener = Helpers.wrapThis(this);
        _briroto.getBatteryManager().removeListener(listener);
        _briroto.getNetworkManager().removeListener(listener);
        _briroto.removeListener(listener);
        _briroto = null;
        _gateway = null;
    }

    public void attachGateway(GMessageGateway gateway)
    {
        // Save for later.
        _gateway = gateway;
    }

    public void connected(GConnection connection)
    {
        // Store reference to the connection.
        _connections.put(connection.getId(), connection);

        // Apply protocol.
        connection.setProtocol(VersionedRpcProtocol.createDefault());
    }

    public void disconnected(GConnection connection)
    {
        // Remove from the list of connections.
        _connections.remove(connection.getId());
    }

    public void peerUnavailable()
    {
    }

    public GConnection getConnection(String id)
    {
        return _connections.get(id);
    }

    /**
     * Any message that handle rejects (empty data, bad JSON, unknown method) makes the provider
     * disconnect that peer.
     */
    public void dataReceived(GConnection connection, String data)
    {
        // Sanity check.
        if ((_briroto == null) || (_gateway == null)) {
            return;
        }

        // Forward to protocol. If gone wrong, disconnect.
        if (!connection.getProtocol().handle(_gateway, connection, data, _params)) {
            _gateway.disconnect(connection);
        }
    }

    /**
     * Broadcast to every stored connection. Each connection uses its own protocol, so one that has
     * not negotiated this method skips it silently.
     */
    public void invoke(String name, GArray<Object> params)
    {
        // Sanity check.
        if (_gateway == null) {
            return;
        }

        // Enumerate and capture all objects.
        Enumeration<String> keyEnum = _connections.keys();
        while (keyEnum.hasMoreElements()) {
            // Extract next node.
            String key = keyEnum.nextElement();
            GConnection conn = _connections.get(key);

            // Invoke the method.
            conn.getProtocol().call(_gateway, conn, name, params);
        }
    }

    public void invoke(GConnection connection, String name, GArray<Object> params)
    {
        // Sanity check.
        if (_gateway == null) {
            return;
        }

        // Invoke the method.
        connection.getProtocol().call(_gateway, connection, name, params);
    }

    /**
     * The provider keeps no object cache, so callers must accept null.
     */
    public GMemoryCache getObjectCache(GConnection connection)
    {
        return null;
    }

    ///////////////////////////////////////////////////////////////
    // GEventListener Functionality                              //
    ///////////////////////////////////////////////////////////////

    public void eventsOccurred(GBriroto src, int type, int code, Object obj)
    {
        // Do we have what's we need?
        if ((_briroto == null) || (_gateway == null)) {
            return;
        }

        // Events that require protocol processing.
        if (1 == type) {
            // The codes are bit masks and both checks run, so one event can send both the ticket
            // invite and the request invite. For these bits, obj must be a GUserTicket.
            if ((code & 0x400000) != 0) {
                // Fetch parameters.
                GUserTicket ticket = (GUserTicket)obj;
                GArray<Object> params = RpcMessages.packParameters(_briroto, ticket);

                // Execute the call.
                invoke(TicketInviteMethod.getTicketInviteName(), params);
            }
            if ((code & 0x800000) != 0) {
                // Fetch parameters.
                GUserTicket ticket = (GUserTicket)obj;
                GArray<Object> params = RpcMessages.packParameters(_briroto, ticket);

                // Execute the call.
                invoke(RequestInviteMethod.getRequestInviteName(), params);
            }
        }

        // Sharing starts, stops, updates results in an entire sharing state update.
        if (65538 == type) {
            // Either bit in this mask sends the full sharing state rather than a change set.
            if ((code & 0x6000) != 0) {
                // Fetch parameters.
                GArray<Object> params = RpcMessages.packParameters(_briroto);

                // Execute the call.
                invoke(SharingStateMethod.getSharingStateName(), params);
            }
        } else if (5 == type) {
            // Act if legitimate changes.
            if ((code & 1) != 0) {
                // Both branches send the same update, and the else-if ensures it goes out at most
                // once per event.
                sendStatusUpdate();
            } else if ((code & 2) != 0) {
                sendStatusUpdate();
            }
        } else if (6 == type) {
            // Act on relevant changes.
            if ((code & 1) != 0) {
                sendStatusUpdate();
            }
        }

        // Dispatch the call to all listeners.
        _sink.eventsOccurred(src, type, code, obj);
    }

    ///////////////////////////////////////////////////////////////
    // GObject Functionality                              //
    ///////////////////////////////////////////////////////////////

    public boolean addListener(GEventListener l)                                { return _sink.addListener(l); }
    public boolean removeListener(GEventListener l)                             { return _sink.removeListener(l); }
    public GArray<GEventListener> getListeners()                                { return _sink.getListeners(); }
    public boolean hasContext(long key)                                         { return _sink.hasContext(key); }
    public void associateContext(long key, Object obj)                          { _sink.associateContext(key, obj); }
    public Object getContext(long key)                                          { return _sink.getContext(key); }
    public void clearContext(long key)                                          { _sink.clearContext(key); }
    public Enumeration<Long> getContextKeys()                                   { return _sink.getContextKeys(); }
    public void deriveContext(GEventSink sink)                                  { _sink.deriveContext(sink); }

    ///////////////////////////////////////////////////////////////
    // Private Methods                                           //
    ///////////////////////////////////////////////////////////////

    private void sendStatusUpdate()
    {
        // Only the briroto is passed, so system health is rebuilt from its current state and sent
        // to every connection.
        GArray<Object> params = RpcMessages.packParameters(_briroto);
        invoke(SystemHealthMethod.getSystemHealthName(), params);
    }

    ///////////////////////////////////////////////////////////////
    // Private Data                                              //
    ///////////////////////////////////////////////////////////////

    private GBrirotoPrivate _briroto;
    private GMessageGateway _gateway;
    private GHashtable<String, GConnection> _connections = new GHashtable<String, GConnection>();
    private GArray<Object> _params;
    private CommonSink _sink = new CommonSink(Helpers.staticString("Provider"));
}
