/*
 * Builds the departure-time screen directly with a location extra. It sets the date picker to
 * tomorrow and the hour and minute pickers to 7 and 45, then presses the confirm button. It checks
 * the intent the screen starts next: the multi-modal routing screen, the same location array, and
 * a departure timestamp whose day, hour and minute match the choice.
 */
package com.rentatec.navigator_select.hmi.mmr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.rentatec.navigator_select.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking a departure: the chosen day and time go on to the multi-modal route.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartureTimeActivityTest {

    @Test
    public void theChosenDayAndTimeGoOnToTheRoute() {
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so a run on 31 December picks 1 January.
        // Tomorrow at 07:45 lies ahead of any run time.
        tomorrow.add(Calendar.DATE, 1);
        byte[] location = { 1, 2, 3 };
        DepartureTimeActivity activity = Robolectric.buildActivity(DepartureTimeActivity.class,
                new Intent().putExtra("location", location)).setup().get();

        ((DatePicker) activity.findViewById(R.id.datePicker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        ((NumberPicker) activity.findViewById(R.id.hourPicker)).setValue(7);
        ((NumberPicker) activity.findViewById(R.id.minutePicker)).setValue(45);
        activity.findViewById(R.id.set_departure_time).performClick();

        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiModalRoutingActivity.class.getName(), route.getComponent().getClassName());
        // assertEquals on two arrays falls back to equals, which for arrays is identity, so this
        // compares the array objects, not their bytes.
        assertEquals(location, route.getByteArrayExtra("location"));
        Calendar departure = Calendar.getInstance();
        // A missing extra reads as 0 instead of throwing, so only the field checks below would
        // catch it.
        departure.setTimeInMillis(route.getLongExtra("departure_time", 0));
        // Only the day of month is compared, not month or year; both calendars use the default
        // time zone.
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), departure.get(Calendar.DAY_OF_MONTH));
        assertEquals(7, departure.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, departure.get(Calendar.MINUTE));
    }
}
