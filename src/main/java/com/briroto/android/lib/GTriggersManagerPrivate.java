package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTrigger;
import com.briroto.android.api.GTriggersManager;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GProximityListener;
import com.briroto.android.core.GRegion;

import java.util.Enumeration;

public interface GTriggersManagerPrivate extends GTriggersManager, GProximityListener, GEventListener
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    GArray<GTrigger> getLocalTriggers();
    Object getContext(long category);
    boolean addListener(GEventListener listener);
    boolean hasContext(long category);
    boolean removeListener(GEventListener listener);
    void addLocalTrigger(GTrigger trigger);
    void associateContext(long category, Object context);
    void clearContext(long category);
    void deriveContext(GEventSink sink);
    void eventsOccurred(GBriroto briroto, int type, int code, Object details);
    void regionEntered(GRegion region);
    void regionLeft(GRegion region);
    void removeLocalTrigger(GTrigger trigger);
    void start(GBrirotoPrivate briroto);
    void stop();
}
