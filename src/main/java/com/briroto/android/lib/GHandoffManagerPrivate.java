package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GHandoffManagerPrivate extends GHandoffManager, GEventSink
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    GHandoffProvider getHandoffProvider();
    Object getContext(long contextId);
    boolean addListener(GEventListener listener);
    boolean disableHandoffProvider();
    boolean forceHandoffProvider(String id, GPrimitive profile);
    boolean hasContext(long contextId);
    boolean removeListener(GEventListener listener);
    void associateContext(long contextId, Object object);
    void clearContext(long contextId);
    void deriveContext(GEventSink object);
    void overrideProviderConfig(String id, GPrimitive config);
    void setActive(boolean active);
    void setHandoffProvider(GHandoffProviderPrivate provider);
    void start(GBrirotoPrivate briroto);
    void stop();
}
