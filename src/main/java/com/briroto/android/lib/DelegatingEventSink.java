/*
 * Implements GEventSink by forwarding each listener, event and context call to one CommonSink made
 * in the constructor. That sink is named "Event" by default, or by the name the caller passes.
 * eventsOccurred is the only method that does more than forward: it chooses between two CommonSink
 * overloads depending on whether a Briroto instance is given.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

final class DelegatingEventSink implements GEventSink {
    public DelegatingEventSink() {
        // The no-argument constructor gives the sink a fixed name, so every instance built this
        // way shares the same name.
        _sink = new CommonSink(Helpers.staticString("Event"));
    }

    public DelegatingEventSink(String name) {
        _sink = new CommonSink(name);
    }

    // GEventSink
    @Override
    public final boolean addListener(GEventListener listener) {
        return _sink.addListener(listener);
    }

    @Override
    public final boolean removeListener(GEventListener listener) {
        return _sink.removeListener(listener);
    }

    @Override
    public final GArray<GEventListener> getListeners() {
        return _sink.getListeners();
    }

    @Override
    public final void eventsOccurred(GBriroto briroto, int type, int code, Object extra) {
        // With a Briroto instance, the event is raised with this wrapper passed as the source;
        // with a null instance the shorter form without a source is used.
        if (null != briroto) {
            _sink.eventsOccurred(Helpers.wrapThis(this), briroto, type, code, extra);
        } else {
            // The briroto argument is null on this branch, so the short overload always receives
            // null here.
            _sink.eventsOccurred(briroto, type, code, extra);
        }
    }

    @Override
    public final boolean hasContext(long key) {
        return _sink.hasContext(key);
    }

    @Override
    public final void associateContext(long key, Object context) {
        _sink.associateContext(key, context);
    }

    @Override
    public final Object getContext(long key) {
        return _sink.getContext(key);
    }

    @Override
    public final void clearContext(long key) {
        _sink.clearContext(key);
    }

    @Override
    public final Enumeration<Long> getContextKeys() {
        return _sink.getContextKeys();
    }

    @Override
    public final void deriveContext(GEventSink sink) {
        _sink.deriveContext(sink);
    }

    //
    // Member data
    //

    private CommonSink _sink;
}
