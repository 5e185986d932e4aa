/*
 * Tells the calendar provider how far ahead and back to take its snapshot, and hears of changes.
 */
package com.briroto.android.hal;

public interface GCalendarListener
{
    long getSnapshotDuration();
    long getSnapshotLookback();
    void calendarChanged(GCalendarProvider calendarProvider);
}
