/*
 * Event sink that lists calendar events, with refresh, an active flag and a start and stop
 * lifecycle.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;

public interface GCalendarManager extends GEventSink
{
    GArray<GCalendarEvent> getEvents();
    void refresh();
    void setActive(boolean active);
    void start(GBriroto briroto);
    void stop();
}
