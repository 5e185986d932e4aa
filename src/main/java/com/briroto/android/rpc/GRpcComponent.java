package com.briroto.android.rpc;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.lib.GMemoryCache;

public interface GRpcComponent extends GEventSink, GEventListener
{
    GConnection getConnection(String id);
    GMemoryCache getObjectCache(GConnection connection);
    void attachGateway(GMessageGateway gateway);
    void connected(GConnection connection);
    void dataReceived(GConnection connection, String data);
    void disconnected(GConnection connection);
    void invoke(GConnection connection, String name, GArray<Object> params);
    void invoke(String name, GArray<Object> params);
    void peerUnavailable();
    void start(GBriroto briroto);
    void stop();
}
