package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GHandoffManager;
import com.briroto.android.api.GHandoffProvider;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;

import java.util.Enumeration;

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
