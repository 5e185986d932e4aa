/*
 * Event logger with overloads for a bare event name, one key and value pair, or a GPrimitive of
 * values. The pair and GPrimitive forms also come with a GTicket, and the logger runs between
 * start and stop.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GPrimitive;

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
