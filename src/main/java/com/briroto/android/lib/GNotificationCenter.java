package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;

import java.util.Enumeration;

public interface GNotificationCenter
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    Object getContext(long handle);
    boolean addListener(GEventListener listener);
    boolean hasContext(long handle);
    boolean removeListener(GEventListener listener);
    void associateContext(long handle, Object context);
    void clearContext(long handle);
    void deriveContext(GEventSink parent);
    void eventsOccurred(GBriroto briroto, int type, int events, Object data);
    void handle(String json);
    void handle(String json, String address);
    void setActive(boolean active);
    void skipSync(int flags);
    void start(GBrirotoPrivate briroto);
    void stop();
    void sync(int flags);
}
