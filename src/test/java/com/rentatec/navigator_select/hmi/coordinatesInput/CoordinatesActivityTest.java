/*
 * Enters coordinates from the main menu and checks both where they lead and the error shown when
 * no route can be found. Each test launches the app and feeds the menu a sequence of inputs. One
 * test enters degrees, minutes and seconds and expects the destination overview. The other fakes a
 * cancelled map search inside the coordinates screen.
 */
package com.rentatec.navigator_select.hmi.coordinatesInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.DestinationOverviewActivity;
import com.rentatec.navigator_select.hmi.NaviApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Coordinates entered from the main menu reach the destination overview of that place.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinatesActivityTest {

    /**
     * The application object is shared by the tests and is reset after each one.
     */
    private final NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppRunner.reset(app);
    }

    @Test
    public void coordinatesInDegreesMinutesAndSecondsReachTheirOverview() throws Exception {
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(runner.launcherIntent());
        // 33°52'12" is 33 + 52/60 + 12/3600 = 33.87 and 70°30'0" is 70.5. After the N and E taps
        // both values come out negative, as the expected text shows.
        for (String step : new String[] { "Accept", "OK", "Coordinates", "Degrees, minutes, seconds", "type:33", "next", "type:52",
                "next", "type:12", "next", "type:70", "next", "type:30", "next", "type:0", "N", "E", "Done" }) {
            runner.input(step);
        }
        assertEquals(DestinationOverviewActivity.class, runner.top().getClass());
        // Each value is shown with five decimals, the same as a directions link to these
        // coordinates produces.
        assertEquals("-33.87000, -70.50000", ((TextView) runner.top().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void backingOutOfTheMapSearchShowsThatThePlaceCannotBeRoutedTo() throws Exception {
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(runner.launcherIntent());
        // Done is not pressed here; the cancelled result below plays the part of the map search it
        // starts.
        for (String step : new String[] { "Accept", "OK", "Coordinates", "Decimal degrees" }) {
            runner.input(step);
        }
        // the map search that Done starts (request 1) ends cancelled without a result, as when the user backs out of it
        for (Fragment fragment : ((FragmentActivity) runner.top()).getSupportFragmentManager().getFragments()) {
            // Only the coordinates details fragment handles request 1, so the cancelled result is
            // delivered to each fragment of that type.
            if (fragment instanceof CoordinatesDetailsFragment) {
                fragment.onActivityResult(1, Activity.RESULT_CANCELED, null);
            }
        }
        // settle lets the screen react to the result before anything is checked.
        runner.settle();
        // The cancelled search leaves the coordinates screen on top, with a dialog open over it.
        assertEquals(CoordinatesActivity.class, runner.top().getClass());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The message string is formatted with the arguments "91" and "191".
        assertEquals(app.getString(R.string.TXT_UNABLE_TO_ROUTE_TO_COORDINATE, "91", "191"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
