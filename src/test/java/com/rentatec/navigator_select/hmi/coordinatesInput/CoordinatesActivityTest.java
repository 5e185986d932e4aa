package com.rentatec.navigator_select.hmi.coordinatesInput;

import static org.junit.Assert.assertEquals;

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

/**
 * Coordinates entered from the main menu reach the destination overview of that place.
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinatesActivityTest {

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
        for (String step : new String[] { "Accept", "OK", "Coordinates", "Degrees, minutes, seconds", "type:33", "next", "type:52",
                "next", "type:12", "next", "type:70", "next", "type:30", "next", "type:0", "N", "E", "Done" }) {
            runner.input(step);
        }
        assertEquals(DestinationOverviewActivity.class, runner.top().getClass());
        assertEquals("-33.87000, -70.50000", ((TextView) runner.top().findViewById(R.id.text)).getText().toString());
    }
}
