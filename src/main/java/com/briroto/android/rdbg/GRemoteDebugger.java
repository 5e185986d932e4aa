package com.briroto.android.rdbg;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GRemoteDebugger extends GEventListener
{
    boolean isConnected();
    void eventsOccurred(GBriroto briroto, int eventIds, int pendingCount, Object eventData);
    void log(int level, String text, boolean immediately);
    void setConsoleDomainEventsEnabled(boolean enabled);
    void setConsoleDomainLogLevel(int level);
    void setListener(GRemoteDebugListener listener);
    void start(GBriroto briroto, String wsUri, String debuggerName);
    void stop();
}
