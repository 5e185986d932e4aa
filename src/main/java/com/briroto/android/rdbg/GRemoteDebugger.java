/*
 * A remote debugger that also listens for events. start binds it to a GBriroto, a WebSocket URI
 * and a debugger name. log sends text at a level, optionally at once, and connection changes go to
 * the listener given to setListener.
 */
package com.briroto.android.rdbg;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;

public interface GRemoteDebugger extends GEventListener
{
    boolean isConnected();
    void log(int level, String text, boolean immediately);
    void setConsoleDomainEventsEnabled(boolean enabled);
    void setConsoleDomainLogLevel(int level);
    void setListener(GRemoteDebugListener listener);
    void start(GBriroto briroto, String wsUri, String debuggerName);
    void stop();
}
