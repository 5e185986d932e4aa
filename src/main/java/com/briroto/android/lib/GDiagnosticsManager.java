package com.briroto.android.lib;

import com.briroto.android.api.*;
import com.briroto.android.core.*;
import com.briroto.android.hal.*;
import com.briroto.android.lib.*;
import com.briroto.android.lib.json.*;
import com.briroto.android.lite.*;
import java.util.Enumeration;
import java.util.Iterator;

public interface GDiagnosticsManager
{
    void logEvent(GTicket ticket, String event, String key, String value);
    void logEvent(String event);
    void logEvent(String event, GPrimitive values);
    void logEvent(String event, String key, String value);
    void start(GBriroto briroto);
    void stop();
    void logEvent(GTicket ticket, String event, GPrimitive values);
}
