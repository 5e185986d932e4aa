package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;

import java.util.Enumeration;

public interface GCalendarManager
{
    Enumeration<Long> getContextKeys();
    GArray<GCalendarEvent> getEvents();
    GArray<GEventListener> getListeners();
    Object getContext(long uniqueId);
    boolean addListener(GEventListener listener);
    boolean hasContext(long uniqueId);
    boolean removeListener(GEventListener listener);
    void associateContext(long uniqueId, Object context);
    void clearContext(long uniqueId);
    void deriveContext(GEventSink sink);
    void eventsOccurred(GBriroto briroto, int eventCode, int param, Object referenceObj);
    void refresh();
    void setActive(boolean active);
    void start(GBriroto briroto);
    void stop();
}
