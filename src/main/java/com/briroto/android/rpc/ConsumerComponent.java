/*
 * Client side of the RPC link. It keeps a single gateway and a single connection, installs the
 * versioned protocol when the connection opens, and sends the session request right away. Incoming
 * text goes to the protocol's handle, together with the parameter block that start builds from a
 * wrapped reference to this component. Outgoing calls go through the protocol's call. Both paths
 * do nothing until attachGateway and connected have run, and nothing after disconnected. Lifecycle
 * changes are raised on the internal CommonSink, and the listener and context methods delegate to
 * that sink.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.CommonSink;
import com.briroto.android.lib.GMemoryCache;
import com.briroto.android.lib.LibFactory;

import java.util.Enumeration;

final class ConsumerComponent implements GRpcComponent {
    ///////////////////////////////////////////////////////////////
    // GRpcComponent Functionality                               //
    ///////////////////////////////////////////////////////////////

    public void start(GBriroto briroto)
    {
        // Create and initialize the parameter block.
        _params = RpcMessages.packParameters(Helpers.wrapThis(this));
    }
    /**
     * Clears the parameter block, so start has to run again before incoming handlers get one back.
     */
    public void stop()
    {
        // Clean up.
        _objCache.onLowMemory();
        _params = null;
    }
    public void attachGateway(GMessageGateway gateway)
    {
        // Save for later.
        _gateway = gateway;
    }
    /**
     * A fresh protocol is made for each connection and holds only the session request and response
     * methods, so session_request is the only call it can send at this point.
     */
    public void connected(GConnection connection)
    {
        // Store references.
        _connection = connection;

        // Apply protocol.
        _connection.setProtocol(VersionedRpcProtocol.createDefault());

        // Invoke our first RPC call.
        invoke(Helpers.staticString("session_request"), null);
    }
    public void disconnected(GConnection connection)
    {
        // Store references.
        _connection = null;

        // Clean up and propagate upwards.
        _objCache.onLowMemory();
        // Listeners get type 1 with code 2 for a dropped link; peerUnavailable uses the same type
        // with code 4, so the two cases can be told apart.
        eventsOccurred(null, 1, 2, null);
    }
    public void peerUnavailable()
    {
        // Notify host.
        eventsOccurred(null, 1, 4, null);
    }  
    public GConnection getConnection(String id)
    {
        // The id is ignored because there is at most one connection; the result is null before
        // connected and after disconnected.
        return _connection;
    }
    public void dataReceived(GConnection connection, String data)
    {
        // Sanity check.
        if ((_gateway == null) || (_connection == null)) {
            // Data that arrives before attachGateway and connected, or after disconnected, is
            // dropped, and neither the peer nor the listeners are told.
            return;
        }

        // Forward to protocol.
        connection.getProtocol().handle(_gateway, _connection, data, _params);
    }
    /**
     * The boolean from the protocol's call, false for a name it has not registered, is ignored, so
     * an unknown name is dropped with no notice.
     */
    public void invoke(String name, GArray<Object> params)
    {
        // Sanity check.
        if ((_gateway == null) || (_connection == null)) {
            return;
        }

        // Forward to protocol.
        _connection.getProtocol().call(_gateway, _connection, name, params);
    }
    /**
     * The connection argument is ignored; every call goes over the single stored connection.
     */
    public void invoke(GConnection connection, String name, GArray<Object> params)
    {
        // Forward to original call.
        invoke(name, params);
    }
    public GMemoryCache getObjectCache(GConnection connection)
    {
        // The same cache is returned for any connection argument. It is created with the sizes 24
        // and 32, and its onLowMemory is invoked on both stop and disconnect.
        return _objCache;
    }

    ///////////////////////////////////////////////////////////////
    // GObject Functionality                              //
    ///////////////////////////////////////////////////////////////

    public boolean addListener(GEventListener l)                                { return _sink.addListener(l); }
    public boolean removeListener(GEventListener l)                             { return _sink.removeListener(l); }
    public GArray<GEventListener> getListeners()                                { return _sink.getListeners(); }
    public void eventsOccurred(GBriroto src, int type, int code, Object obj)    { _sink.eventsOccurred(src, type, code, obj); }
    public boolean hasContext(long key)                                         { return _sink.hasContext(key); }
    public void associateContext(long key, Object obj)                          { _sink.associateContext(key, obj); }
    public Object getContext(long key)                                          { return _sink.getContext(key); }
    public void clearContext(long key)                                          { _sink.clearContext(key); }
    public Enumeration<Long> getContextKeys()                                   { return _sink.getContextKeys(); }
    public void deriveContext(GEventSink sink)                                  { _sink.deriveContext(sink); }

    ///////////////////////////////////////////////////////////////
    // Private Data                                              //
    ///////////////////////////////////////////////////////////////

    private GMemoryCache _objCache = LibFactory.createMemoryCache(24, 32);
    /**
     * Set by attachGateway; invoke and dataReceived do nothing while it is null.
     */
    private GMessageGateway _gateway;
    /**
     * Non-null only between connected and disconnected.
     */
    private GConnection _connection;
    /**
     * Built in start, cleared in stop, and passed to every incoming handle call.
     */
    private GArray<Object> _params;
    /**
     * Sink named Consumer that holds the listeners and contexts and raises this component's
     * events.
     */
    private CommonSink _sink = new CommonSink(Helpers.staticString("Consumer"));
}
