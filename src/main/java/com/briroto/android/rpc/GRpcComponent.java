package com.briroto.android.rpc;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.lib.GMemoryCache;

import java.util.Enumeration;

public interface GRpcComponent extends GEventSink, GEventListener
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    GConnection getConnection(String id);
    GMemoryCache getObjectCache(GConnection connection);
    Object getContext(long key);
    boolean addListener(GEventListener l);
    boolean hasContext(long key);
    boolean removeListener(GEventListener l);
    void associateContext(long key, Object obj);
    void attachGateway(GMessageGateway gateway);
    void clearContext(long key);
    void connected(GConnection connection);
    void dataReceived(GConnection connection, String data);
    void deriveContext(GEventSink sink);
    void disconnected(GConnection connection);
    void eventsOccurred(GBriroto src, int type, int code, Object obj);
    void invoke(GConnection connection, String name, GArray<Object> params);
    void invoke(String name, GArray<Object> params);
    void peerUnavailable();
    void start(GBriroto briroto);
    void stop();
}
