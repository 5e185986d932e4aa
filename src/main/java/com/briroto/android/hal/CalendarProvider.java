package com.briroto.android.hal;

import android.annotation.SuppressLint;
import android.content.Context;

import com.briroto.android.core.GHandler;
import com.briroto.android.lib.Debug;
import com.briroto.android.lib.GCalendarEvent;

import java.util.TimeZone;
import java.util.concurrent.Future;

/**
 * Asynchronous calendar query.
 */
final class CalendarProvider implements GCalendarProvider
{
    /**
     * Provider constructor.  Saves settings.
     */
    public CalendarProvider(Context context)
    {
        // Save settings.
        m_context = context;
    }

    //! GCalendarProvider
    @Override
    public final void start(GCalendarListener listener, GHandler handler)
    {
        // Both are stored before refresh() because the query task reads the listener and the
        // provider's handler when it is constructed.
        m_listener = listener;
        m_handler = handler;
        refresh();
    }

    //! GCalendarProvider
    @Override
    public final void stop()
    {
        // Only a pending query has a future to cancel. cancel(true) interrupts the worker, which
        // checks Thread.interrupted() between steps. Errors from cancel are ignored so the state
        // below is always cleared.
        if (m_task != null) {
            try {
                m_future.cancel(true);
            } catch (Throwable ignored) {
            }
            m_task = null;
            m_future = null;
        }
        // With the listener cleared, a result that still arrives after stop() updates m_events but
        // raises no calendarChanged callback.
        m_listener = null;
        m_handler = null;
    }

    //! GCalendarProvider
    @Override
    public final void refresh()
    {
        // At most one query runs at a time. A refresh while one is pending is dropped, not queued.
        if (m_task == null) {
            m_task = new CalendarQueryTask(this, m_listener, m_context);
            m_future = BrirotoThreadPool.instance().submit(m_task);
        }
    }

    //! CalendarQueryTask.  Called through the handler once the events are loaded.
    public final void onEventsLoaded(GVector<GCalendarEvent> events)
    {
        // Runs on the handler's thread. Clearing m_task lets the next refresh() start a new query.
        // events is null when the calendar query produced no cursor.
        m_events = events;
        m_task = null;
        if (m_listener != null) {
            m_listener.calendarChanged(this);
        }
    }

    //! GCalendarProvider
    @Override
    public final GVector<GCalendarEvent> getEvents()
    {
        return m_events;
    }

    /**
     * Adjust the time to use the default time zone.
     *
     * @param millis       Timestamp.
     * @param eventTZ      Time zone for event.
     */
    /*package*/ static long adjustForTimeZone(long millis, String eventTZ)
    {
        // Attempt to adjust for time zone.
        try {
            // Attempt to get the time zones.
            TimeZone eventTimeZone = TimeZone.getTimeZone(eventTZ);
            if (eventTimeZone != null) {
                TimeZone timeZone = TimeZone.getDefault();
                // Shifts by the event zone's offset minus the default zone's offset at that
                // instant. Example: event zone UTC+2 (7,200,000 ms) and default UTC-5 (-18,000,000
                // ms) add 25,200,000 ms (7 h). An unrecognised ID resolves to GMT.
                if (timeZone != null) {
                    // Adjust the time.
                    millis += eventTimeZone.getOffset(millis) - timeZone.getOffset(millis);
                }
            }
        } catch (Throwable t) {
            // On any error the time is returned unadjusted.
            Debug.ex(t, false);
        }
        return millis;
    }

    /**
     * Context.
     */
    protected Context m_context;

    /**
     * Update listener.
     */
    protected GCalendarListener m_listener;

    /**
     * Thread for loading events.
     */
    private CalendarQueryTask m_task;

    /**
     * Future object for the above.
     */
    private Future m_future;

    /**
     * Calendar events.
     */
    private GVector<GCalendarEvent> m_events = null;

    /**
     * Handler to notify on events.
     */
    protected GHandler m_handler;

    /**
     * List of columns to return with each event.
     */
    @SuppressLint("InlinedApi")
    static final String eventProjection[] = {
        "event_id",
        "title",
        "begin",
        "eventTimezone",
        "eventLocation",
        "allDay",
        "organizer"
    };

    /**
     * List of columns to return with each attendee.
     */
    @SuppressLint("InlinedApi")
    static final String attendeeProjection[] = {
        "attendeeName",
        "attendeeEmail"
    };
}
