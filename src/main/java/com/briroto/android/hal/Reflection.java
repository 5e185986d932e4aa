/*
 * Static wrappers over platform APIs: starting and stopping a foreground service, and calendar
 * queries through CalendarContract for account names, event instances in a time range, and an
 * event's attendees. Each nested class groups the calls for one API.
 */
package com.briroto.android.hal;

import android.app.Notification;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;

///  Platform features that came with later Android versions, reached through one place.
public final class Reflection
{
    ///  Running a service in the foreground.
    public static final class _Service
    {
        public static void startForeground(Service service, int id, Notification notification)
        {
            service.startForeground(id, notification);
        }

        public static void stopForeground(Service service, boolean removeNotification)
        {
            service.stopForeground(removeNotification);
        }
    }

    ///  The calendars of the device.
    static final class _CalendarContract
    {
        ///  The names of the accounts that hold calendars.
        static ArrayList<String> GetAccountNames(ContentResolver resolver)
        {
            ArrayList<String> names = new ArrayList<String>();
            // Only the account name column is requested, so column 0 below is that name; with no
            // cursor the list stays empty.
            Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[] { CalendarContract.Calendars.ACCOUNT_NAME }, null, null, null);
            if (null != cursor)
            {
                try
                {
                    while (cursor.moveToNext())
                    {
                        String name = cursor.getString(0);
                        // Nulls and repeats are dropped and first-seen order is kept; contains
                        // scans the list, so each row costs time linear in the names found so far.
                        if (null != name && !names.contains(name))
                        {
                            names.add(name);
                        }
                    }
                }
                finally
                {
                    // Closing in finally releases the cursor even if reading a row throws.
                    cursor.close();
                }
            }
            return names;
        }
    }

    ///  The event instances in a time range.
    static final class _Instances
    {
        static Cursor query(ContentResolver resolver, String[] projection, long begin, long end)
        {
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // Instances takes the range as two path segments, begin then end, in milliseconds
            // since the epoch.
            ContentUris.appendId(builder, begin);
            ContentUris.appendId(builder, end);
            // Rows are sorted by start time; the caller must close the returned cursor.
            return resolver.query(builder.build(), projection, null, null, CalendarContract.Instances.BEGIN);
        }
    }

    ///  The attendees of an event.
    static final class _Attendees
    {
        static Cursor query(ContentResolver resolver, long eventId, String[] projection)
        {
            // The caller owns the returned cursor and must close it.
            return CalendarContract.Attendees.query(resolver, eventId, projection);
        }
    }
}
