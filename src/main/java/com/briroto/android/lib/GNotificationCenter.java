package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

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
