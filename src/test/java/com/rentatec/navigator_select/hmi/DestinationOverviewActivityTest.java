/*
 * Plays one trip through the app from its launcher: content installed, a fix in Berlin, then the
 * first screens up to a destination's overview, with the ContentServer serving the data. It reads
 * the overview's first special feature as weather, opens its details, goes back and asks for the
 * public transport trip. tearDown stops the server and resets the app.
 */
package com.rentatec.navigator_select.hmi;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.ContentServer;
import com.rentatec.navigator_select.hmi.mmr.MultiModalRoutingActivity;
import com.rentatec.navigator_select.hmi.weather.WeatherDetailsScreenActivity;
import com.rentatec.navigator_select.hmi.weather.WeatherLocationItem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A destination's special features: the weather there from the content server, and a trip there
 * by public transport.
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationOverviewActivityTest {

    private final NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();
    private ContentServer server;

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset(app);
    }

    @Test
    public void theOverviewShowsTheWeatherThereAndATripByPublicTransport() throws Exception {
        server = new ContentServer(app);
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.locate("52.52,13.405");
        runner.start(runner.launcherIntent());
        // Each step taps the button with that text, or types the text that follows type:, in the
        // order the screens appear.
        for (String step : new String[] { "Accept", "OK", "Public transport", "type:Potsdamer Platz", "Done" }) {
            runner.input(step);
        }
        final DestinationOverviewActivity overview = (DestinationOverviewActivity) runner.top();
        // The weather item must come first among the special features, or this cast fails.
        final WeatherLocationItem weather = (WeatherLocationItem) overview.getSpecialFeaturesList().get(0);
        // The forecast for the destination holds five days.
        assertEquals(5, weather.getDayItemsList().size());
        runner.input(weather.getTitle());
        assertEquals(WeatherDetailsScreenActivity.class, runner.top().getClass());
        // The details screen is titled with the destination's name as it was typed in the search.
        assertEquals("Potsdamer Platz", runner.top().getTitle());

        runner.input("back");
        runner.input("Public transport");
        runner.input("OK");
        assertEquals(MultiModalRoutingActivity.class, runner.top().getClass());
        // on foot to the stop, the ride, on foot to the destination, then the summary
        assertEquals(3, ((ListView) runner.top().findViewById(android.R.id.list)).getAdapter().getCount() - 1);
    }
}
