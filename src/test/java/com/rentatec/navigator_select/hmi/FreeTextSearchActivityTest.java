/*
 * Checks the free-text address search in three ways: started directly with an address in its
 * intent extras, reached from a google.navigation link on through to guidance, and reached from a
 * geo link whose coordinates lie outside the valid ranges. Each test takes the app from
 * RuntimeEnvironment and stores it in the app field, which tearDown needs in order to reset it
 * through AppRunner. tearDown also sets StartInfoScreenActivity's static introShown back to false,
 * because a static field keeps its value across the tests run in one class loader.
 */
package com.rentatec.navigator_select.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;
import com.rentatec.nk.iface.NK_ISearchResultItem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The address search: the text handed over is searched in the kernel and what it finds is listed
 * as it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeTextSearchActivityTest {

    private NaviApp app;

    @After
    public void tearDown() {
        AppRunner.reset(app);
        // introShown is set back by reflection, so the next test starts with it false, as it would
        // be on a fresh start.
        ReflectionHelpers.setStaticField(StartInfoScreenActivity.class, "introShown", false);
    }

    @Test
    public void theKernelsResultsForTheTextAreListed() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        // toMainMenu returns a runner already at the main menu, and the search screen is started
        // on top of it.
        AppRunner runner = AppRunner.toMainMenu(app);

        // The text to search goes in the free_text_address extra.
        runner.start(new Intent(app, FreeTextSearchActivity.class).putExtra("free_text_address", "Berlin"));

        ListView list = (ListView) runner.top().findViewById(android.R.id.list);
        // The list holds one entry, and that entry is the kernel's search result item itself.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0) instanceof NK_ISearchResultItem);
        // While results are present, the empty view is hidden.
        assertEquals(View.GONE, runner.top().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void anAddressLinkLeadsThroughTheSearchToNavigation() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        // A fix is set before the link is opened, because the route is calculated from the
        // device's position.
        runner.locate("52.52,13.405");
        // The query of the google.navigation link is the text that is searched, and tapping that
        // same text below picks the result.
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=Alexanderplatz Berlin")));
        runner.input("Accept");
        runner.input("Alexanderplatz Berlin");
        runner.input("Start navigation");

        assertTrue(runner.top() instanceof NavigationActivity);
        // the link flow's end left the kernel to navigation: the route was calculated and guidance started
        assertTrue(((TextView) runner.top().findViewById(R.id.status)).getText().toString().startsWith("Route: "));
        // Leaves navigation with back before tearDown resets the app.
        runner.input("back");
    }

    @Test
    public void aGeoLinkOutsideTheEarthsCoordinatesIsNotFound() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        // Latitude 95 and longitude 200 lie outside the ranges of ±90 and ±180, so the link names
        // no valid position.
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:95,200")));
        runner.input("Accept");

        assertEquals("The coordinates were not found.", ((TextView) runner.top().findViewById(R.id.message)).getText().toString());
    }
}
