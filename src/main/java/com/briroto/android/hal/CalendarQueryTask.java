package com.briroto.android.hal;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.briroto.android.api.GInvite;
import com.briroto.android.core.GHandler;
import com.briroto.android.lib.GCalendarEvent;
import com.briroto.android.lib.LibFactory;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Asynchronous task which just queries the calendar.  The result is posted back to the provider through its
 * handler.
 *
 * @see CalendarProvider
 */
final class CalendarQueryTask implements Runnable
{
    /**
     * Initialize.
     *
     * @param task    Task to notify when thread completes.
     * @param listener  Listener for background feedback.
     * @param context    Context to use during calendar lookups.
     */
    public CalendarQueryTask(CalendarProvider task, GCalendarListener listener, Context context)
    {
        // Save off the pertinent information.
        m_task = task;
        m_listener = listener;
        m_context = context;
        // Read once at construction, so the provider's handler must already be set when refresh()
        // creates this task.
        m_handler = task.m_handler;
        m_events = new GVector<GCalendarEvent>();
    }

    /**
     * Performs the actual calendar query.
     */
    @Override
    public final void run()
    {
        // An exception posts a null result, so the provider's pending task is still cleared.
        try
        {
            // Prepare.
            ContentResolver resolver = m_context.getContentResolver();

            // Get all account names.
            ArrayList<String> accounts = Reflection._CalendarContract.GetAccountNames(resolver);

            // Compute the time range.
            long now = System.currentTimeMillis();
            // Query window is [now - lookback, now + duration], in milliseconds.
            long lookback = m_listener.getSnapshotLookback();
            long duration = m_listener.getSnapshotDuration();

            // Query calendar.
            Cursor events = null;
            // The interrupt comes from stop() cancelling the future. Thread.interrupted() also
            // clears the flag, so one interrupt is seen by only one of these checks.
            if (!Thread.interrupted()) {
                events = Reflection._Instances.query(resolver, CalendarProvider.eventProjection, now - lookback, now + duration);
            }

            // Extract events.
            GVector<GCalendarEvent> result = null;
            if (events != null) {
                result = new GVector<GCalendarEvent>(events.getCount());
                // Interruption ends the loop early, but the events collected so far are still
                // posted.
                for (boolean st = events.moveToFirst(); st && !Thread.interrupted(); st = events.moveToNext()) {
                    // Extract various attributes.
                    long identifier = events.getLong(0);
                    // Column indices follow eventProjection: 0 id, 1 title, 2 begin, 3 time zone,
                    // 4 location, 5 all-day, 6 organizer.
                    long timestamp = events.getLong(2);
                    String subject = Helpers.safeTrim(events.getString(1));
                    String location = Helpers.safeTrim(events.getString(4));
                    // All-day only when the column holds exactly 1.
                    boolean allDay = (events.getInt(5) == 1);
                    String organizer = Helpers.safeTrim(events.getString(6));
                    String eventTZ = Helpers.safeTrim(events.getString(3));

                    // Adjust for time zone.
                    timestamp = CalendarProvider.adjustForTimeZone(timestamp, eventTZ);

                    // Create the organizer invite.
                    GInvite organizerInvite = null;
                    // An organizer with this suffix gets no invite, so organizerInvite stays null
                    // for that event.
                    if (!organizer.toLowerCase().endsWith("calendar.google.com")) {
                        int type = LibFactory.guessInviteType(organizer);
                        organizerInvite = LibFactory.createInvite(type, organizer, organizer);
                    }

                    // Query attendees.
                    Cursor attendees = null;
                    if (!Thread.interrupted()) {
                        // Attendees are looked up by the event id from column 0.
                        attendees = Reflection._Attendees.query(resolver, identifier, CalendarProvider.attendeeProjection);
                    }

                    // Extract attendees.
                    GVector<GInvite> all = null;
                    if (attendees != null) {
                        all = new GVector<GInvite>(attendees.getCount());
                        for (boolean tmp = attendees.moveToFirst(); tmp && !Thread.interrupted(); tmp = attendees.moveToNext()) {
                            // Extract various attributes.
                            String name = Helpers.safeTrim(attendees.getString(0));
                            // Indices follow attendeeProjection: 0 name, 1 email.
                            String address = Helpers.safeTrim(attendees.getString(1));
                            int type = LibFactory.guessInviteType(address);
                            Locale locale = m_context.getResources().getConfiguration().locale;
                            // Only invite types 2 and 3 from guessInviteType are kept, and
                            // addresses with this suffix are skipped.
                            if (((2 == type) || (3 == type)) && !address.toLowerCase(locale).endsWith("calendar.google.com")) {
                                // Do account names match?
                                boolean nameMatch = false;
                                // A case-insensitive match with any account name on the device
                                // excludes the attendee.
                                for (String account : accounts) {
                                    nameMatch |= address.equalsIgnoreCase(account);
                                }

                                // Don't include yourself in the list.
                                if (!nameMatch) {
                                    all.add(LibFactory.createInvite(type, name, address));
                                }
                            }
                        }
                        attendees.close();
                    }

                    // Add the event.
                    result.add(LibFactory.createCalendarEvent(subject, allDay, timestamp, location, organizerInvite, all));
                }
                events.close();
            }

            // Post the result back to the provider through the handler.
            m_events = result;
            CalendarUpdateTask task = new CalendarUpdateTask(m_task, m_events);
            // A null result is posted when no cursor was obtained, including when the query was
            // skipped after an interrupt.
            m_handler.post(task);
        }
        catch (Exception ignored) {
            m_handler.post(new CalendarUpdateTask(m_task, null));
        }
    }

    //! Provider.
    private CalendarProvider m_task = null;

    //! Listener.
    private GCalendarListener m_listener = null;

    //! Context.
    private Context m_context = null;

    //! Handler.
    private GHandler m_handler = null;

    //! Events.
    private GVector<GCalendarEvent> m_events = null;
}
