/*
 * Immutable holder of calendar event fields set once in the constructor; toTicket copies the title
 * and every participant into a new ticket built by the factory.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.GArray;

/**
 * Simple implementation of GCalendarEvent interface
 */
final class CalendarEventImpl implements GCalendarEvent {
    /**
     * Title
     */
    private String title;

    /**
     * Is this an all day event
     */
    private boolean allDay;

    /**
     * Start time
     */
    private long startTime;

    /**
     * Location
     */
    private String location;

    /**
     * Organizer
     */
    private GInvite organizer;

    /**
     * Attendees
     */
    private GArray<GInvite> attendees;

    /**
     * Constructor
     */
    public CalendarEventImpl(String title, boolean allDay, long startTime, String location, GInvite organizer, GArray<GInvite> attendees) {
        // The invites and attendee array are stored as given, so later changes to the passed
        // attendees array show through getAttendees and toTicket.
        this.title = title;
        this.allDay = allDay;
        this.startTime = startTime;
        this.location = location;
        this.organizer = organizer;
        this.attendees = attendees;
    }

    @Override
    public final String getTitle() { return this.title; }

    @Override
    public final boolean isAllDay() { return this.allDay; }

    @Override
    public final long getStartTime() { return this.startTime; }

    @Override
    public final String getLocation() { return this.location; }

    @Override
    public final GInvite getOrganizer() { return this.organizer; }

    @Override
    public final GArray<GInvite> getAttendees() { return this.attendees; }

    /**
     * Convert a generic calendar event to a ticket
     */
    @Override
    public final GTicket toTicket() {
        // The ticket gets only the title; start time, the all-day flag and location are not
        // carried over.
        GTicket ticket = BrirotoFactory.createTicket(0, title, null);
        // The organizer is added first, then each attendee in array order, so an event with three
        // attendees adds four invites. Attendees must be non-null because length() is called on
        // it.
        ticket.addInvite(organizer);
        int len = attendees.length();
        for (int ii = 0; ii < len; ++ii) {
            ticket.addInvite(attendees.at(ii));
        }
        return ticket;
    }
}
