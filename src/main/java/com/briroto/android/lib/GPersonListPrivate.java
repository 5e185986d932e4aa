package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;

import java.util.Enumeration;

public interface GPersonListPrivate extends GPersonList
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    GArray<GPerson> getPeople();
    Object getContext(long key);
    boolean addListener(GEventListener listener);
    boolean hasContext(long key);
    boolean removeListener(GEventListener listener);
    int getPercentage();
    void abort();
    void associateContext(long key, Object obj);
    void clearContext(long key);
    void deriveContext(GEventSink deriveSink);
    void eventsOccurred(GBriroto briroto, int type, int code, Object extra);
    void search(GVector<GPerson> people);
    void setPeopleFound(GVector<GPerson> peopleFound, int percentage);
}
