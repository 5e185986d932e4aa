/*
 * An RPC endpoint that is both an event sink and an event listener. It is started with a GBriroto
 * and stopped, is told when connections come and go, and hands out an object cache per connection.
 * It invokes named methods either on one connection or with no connection given.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.lib.GMemoryCache;

public interface GRpcComponent extends GEventSink, GEventListener
{
    GMemoryCache getObjectCache(GConnection connection);
    void connected(GConnection connection);
    void disconnected(GConnection connection);
    void invoke(GConnection connection, String name, GArray<Object> params);
    void invoke(String name, GArray<Object> params);
    void start(GBriroto briroto);
    void stop();
}
