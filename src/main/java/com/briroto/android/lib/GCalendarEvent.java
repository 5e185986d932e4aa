/*
 * Read-only view of one calendar entry, with its attendees and organizer as invites and a
 * conversion to a ticket.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;

public interface GCalendarEvent
{
    GArray<GInvite> getAttendees();
    GInvite getOrganizer();
    GTicket toTicket();
    String getLocation();
    String getTitle();
    boolean isAllDay();
    long getStartTime();
}
