package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GNetworkManager;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;

import java.util.Enumeration;

public interface GNetworkManagerPrivate extends GNetworkManager
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    Object getContext(long eventType);
    boolean addListener(GEventListener listener);
    boolean hasContext(long eventType);
    boolean isInitialDataReceived();
    boolean issueHttpRequest(GPrimitive data);
    boolean removeListener(GEventListener listener);
    void associateContext(long eventType, Object context);
    void clearContext(long eventType);
    void deriveContext(GEventSink sink);
    void eventsOccurred(GBriroto briroto, int eventType, int eventCode, Object extra);
    void requestCompleted(boolean success);
    void start(GBrirotoPrivate briroto);
    void stop();
}
