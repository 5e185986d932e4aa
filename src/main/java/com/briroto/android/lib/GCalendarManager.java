package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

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
