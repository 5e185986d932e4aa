package com.briroto.android.hal;

import com.briroto.android.lib.GCalendarEvent;

/**
 * Update task runnable for CalendarQueryTask.
 *
 * @see CalendarQueryTask
 */
final class CalendarUpdateTask implements Runnable
{
    /**
     * Updater object's constructor.  Saves off the pertinent information.
     *
     * @param task    Calendar provider object.
     * @param events    Full list of events.
     */
    public CalendarUpdateTask(CalendarProvider task, GVector<GCalendarEvent> events)
    {
        // Save off the pertinent information.
        m_task = task;
        m_events = events;
    }

    /**
     * All real work performed here.
     */
    @Override
    public final void run()
    {
        // Delivered through the provider's handler, so the provider's fields change on that thread
        // rather than on the query thread. The list may be null.
        m_task.onEventsLoaded(m_events);
    }

    //! Provider.
    private CalendarProvider m_task = null;

    //! Events.
    private GVector<GCalendarEvent> m_events = null;
}
