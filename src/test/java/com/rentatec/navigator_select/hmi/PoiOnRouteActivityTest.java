/*
 * Runs a guided trip through the app on Robolectric and checks the along-the-route POI list before
 * and after a category is dropped from the direct-access filter. The ListView is taken once,
 * before the filter is edited, and read again afterwards. That means the test passes only if the
 * POI screen stays on top and its list is refreshed in place.
 */
package com.rentatec.navigator_select.hmi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The POIs along the route of the running guidance, in the categories the user keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiOnRouteActivityTest {

    private final NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The application object is shared by every test in the class, so it is reset after each
        // one.
        AppRunner.reset(app);
    }

    /**
     * Reads the name view of each child row in order. Only the rows laid out as children of the
     * ListView are read, not every item the adapter holds.
     */
    private static List<String> names(ListView list) {
        final List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void aCategoryLeftOutInTheFilterLeavesThePoisAlongTheRoute() throws Exception {
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        // The position is set before the geo intent names the destination, so the route runs from
        // this point to 52.6,13.5.
        runner.locate("52.52,13.405");
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:52.6,13.5")));
        runner.input("Accept");
        runner.input("Start navigation");
        runner.input("Along the route");
        final ListView list = (ListView) runner.top().findViewById(android.R.id.list);
        // All four categories the user keeps show up along this route, in this order.
        assertEquals(Arrays.asList("Fuel station", "Restaurant", "Parking", "Hotel"), names(list));

        runner.input("Edit direct access");
        runner.input("Restaurant");
        runner.input("Done");
        // Done returns to the POI screen itself rather than opening another one, which is why the
        // same list object can be read again below.
        assertEquals(PoiOnRouteActivity.class, runner.top().getClass());
        // Only Restaurant drops out; the other three rows keep their order.
        assertEquals(Arrays.asList("Fuel station", "Parking", "Hotel"), names(list));
    }
}
