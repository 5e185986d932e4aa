/*
 * Internal handoff manager and event sink that holds a GHandoffProviderPrivate. A provider can be
 * forced by id with a profile or disabled, and its config can be overridden by id.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GHandoffManager;
import com.briroto.android.core.GPrimitive;

public interface GHandoffManagerPrivate extends GHandoffManager, GEventSink
{
    boolean disableHandoffProvider();
    boolean forceHandoffProvider(String id, GPrimitive profile);
    void overrideProviderConfig(String id, GPrimitive config);
    void setActive(boolean active);
    void setHandoffProvider(GHandoffProviderPrivate provider);
    void start(GBrirotoPrivate briroto);
    void stop();
}
