/*
 * Starts from the launcher, passes the first two prompts and enters the search near a place. It
 * types an address and confirms it. It then picks the parking category and checks that two POIs
 * come back, the first a car park about 150 m from the chosen place. tearDown resets the app after
 * each test.
 */
package com.rentatec.navigator_select.hmi.radiussearch;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.util.GeoUtil;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ISearchResultItem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The search near a place: the place is asked for through the address search, then the POIs
 * around it are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class RadiusSearchActivityTest {

    private final NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppRunner.reset(app);
    }

    @Test
    public void thePoisAroundATypedPlaceAreListed() throws Exception {
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(runner.launcherIntent());
        // The steps run in order; the one prefixed with type: supplies the search text the others
        // then act on.
        for (String step : new String[] { "Accept", "OK", "Near a place", "type:Potsdamer Platz", "Done" }) {
            runner.input(step);
        }
        assertEquals(RadiusSearchActivity.class, runner.top().getClass());
        final ListView list = (ListView) runner.top().findViewById(android.R.id.list);
        // the categories found at the place
        final NK_Coordinates place = ((NK_ISearchResultItem) list.getAdapter().getItem(0)).getSelection().getCoordinates();

        runner.input("Parking");
        // The same ListView stays on screen; after the category is chosen its adapter holds the
        // POIs instead of the categories.
        assertEquals(2, list.getAdapter().getCount());
        final NK_ISearchResultItem carPark = (NK_ISearchResultItem) list.getAdapter().getItem(0);
        assertEquals("Car park", carPark.getName());
        // A 2 m tolerance allows for rounding in the distance computed between the two
        // coordinates.
        assertEquals(150, GeoUtil.distanceMeters(place, carPark.getSelection().getCoordinates()), 2);
    }
}
