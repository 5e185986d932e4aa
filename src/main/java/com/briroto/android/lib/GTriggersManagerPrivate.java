/*
 * An internal triggers manager that is also a proximity listener, an event listener and an event
 * sink, keeping local triggers that can be listed, added and removed, with start and stop bound to
 * the SDK object.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTrigger;
import com.briroto.android.api.GTriggersManager;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GProximityListener;

public interface GTriggersManagerPrivate extends GTriggersManager, GProximityListener, GEventListener, GEventSink
{
    GArray<GTrigger> getLocalTriggers();
    void addLocalTrigger(GTrigger trigger);
    void removeLocalTrigger(GTrigger trigger);
    void start(GBrirotoPrivate briroto);
    void stop();
}
