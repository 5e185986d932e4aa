package com.rentatec.navigator_select.hmi.fuelLive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.ContentServer;
import com.rentatec.navigator_select.hmi.NaviApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The fuel price job, behind the FUEL_PRICES check of the main menu: the prices around the
 * position come from the content server and the list shows the stations cheapest first.
 */
@RunWith(RobolectricTestRunner.class)
public class FuelPricesTest {

    private NaviApp app;
    private ContentServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        server = new ContentServer(app);
        runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.locate("0,0");
        runner.start(runner.launcherIntent());
        runner.input("Accept");
        runner.input("OK");
    }

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset(app);
    }

    @Test
    public void theListShowsTheStationsOfTheServersAnswerCheapestFirst() throws Exception {
        server.addStation("1", "Dear", 0.001, 0.001, 161, 1.899);
        server.addStation("2", "Cheap", 0.002, 0.002, 161, 1.659);
        // the product includes no fuel prices (the kernel stand-in licenses no feature), so the
        // menu offers none; the screen starts as the menu's licensed entry starts it
        assertFalse(FuelSupport.isAvailable(app, NaviApp.getNaviKernel().getProductInformation()));
        runner.start(new Intent(app, FuelPricesShowResultsActivity.class));
        assertEquals(FuelPricesShowResultsActivity.class, runner.top().getClass());

        Map<String, String> request = server.request("fuel_price");
        assertEquals("161", request.get("type"));
        ListView list = (ListView) runner.top().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cheap", ((FuelPricesResultItem) list.getAdapter().getItem(0)).getName());
        assertEquals(1.899f, ((FuelPricesResultItem) list.getAdapter().getItem(1)).getPrice(), 0.0001f);
    }

    @Test
    public void theMapShowsThePricesOfTheStationsWithinTheRadiusItShows() throws Exception {
        server.addStation("1", "North", 0.01, 0.0, 161, 1.799);
        server.addStation("2", "West", 0.0, -0.02, 161, 1.749);
        server.addStation("3", "Beyond the map", 0.1, 0.0, 161, 1.689);
        runner.start(new Intent(app, FuelPricesShowResultsActivity.class));

        // the map asks for the prices within half its diagonal: 480 x 800 pixels at 10 m each
        Map<String, String> request = null;
        for (Map<String, String> params : server.requests) {
            request = "fuel_price".equals(params.get("cmd")) && !"25000".equals(params.get("radius")) ? params : request;
        }
        assertEquals(4665, Integer.parseInt(request.get("radius")), 20);
        Object map = ((FuelPricesShowResultsActivity) runner.top()).getSupportFragmentManager().getFragments().get(1);
        List<?> priceBoxes = ReflectionHelpers.getField(ReflectionHelpers.getField(map, "mFuelLiveManager"), "elementIds");
        assertEquals(2, priceBoxes.size());
    }
}
