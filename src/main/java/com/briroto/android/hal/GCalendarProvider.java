/*
 * Supplies calendar events and calls its listener on the given handler between start and stop;
 * refresh reloads them.
 */
package com.briroto.android.hal;

import com.briroto.android.core.GHandler;
import com.briroto.android.lib.GCalendarEvent;

public interface GCalendarProvider
{
    GVector<GCalendarEvent> getEvents();
    void refresh();
    void start(GCalendarListener listener, GHandler handler);
    void stop();
}
