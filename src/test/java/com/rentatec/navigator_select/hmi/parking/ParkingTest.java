/*
 * Drives the parking screen in two ways. The first test serves three parking places and reaches
 * the plain parking screen without tabs. It then builds the map and list tabs itself through
 * tabs(), long-presses the map where one place lies to read its details, and switches to the list
 * page. The second test adds no places, fixes the position and checks the list of nearby parking
 * places with their distances, then opens the first one. tearDown stops the server and resets the
 * app after each test.
 */
package com.rentatec.navigator_select.hmi.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.ContentServer;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.DestinationOverviewActivity;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.ParkingActivity;
import com.rentatec.navigator_select.hmi.PoiListFragment;
import com.rentatec.navigator_select.hmi.settings.fragments.SettingsPagerAdapter;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ScreenCoordinates;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The parking job, behind the PARKING check of the parking screen: its map page finds the content
 * server's places around the map, a long press on one shows its details, and its list page lists
 * them cheapest first; the list alone lists the kernel's parking places around the position.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    private NaviApp app;
    private ContentServer server;

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset(app);
    }

    /** Shows the map and list tabs on the parking screen as its licensed branch does. */
    private static SettingsPagerAdapter tabs(AppRunner runner) {
        // The cast is needed because the adapter takes the support fragment manager, which only a
        // FragmentActivity offers.
        FragmentActivity activity = (FragmentActivity) runner.top();
        // Replacing the content view gives the screen the layout that holds the pager the adapter
        // is attached to.
        activity.setContentView(R.layout.tab_layout);
        SettingsPagerAdapter tabs = new SettingsPagerAdapter(activity.getSupportFragmentManager(), Arrays.asList(
                new Pair<CharSequence, Class>("Map", ParkingMapFragment.class), new Pair<CharSequence, Class>("List", PoiListFragment.class)));
        ((ViewPager) activity.findViewById(R.id.pager)).setAdapter(tabs);
        // Settling lets the pager create its fragments before callers fetch them with
        // getCachedFragment.
        runner.settle();
        return tabs;
    }

    @Test
    public void theMapFindsThePlacesAroundItShowsTheDetailsOfOneAndTheListListsThem() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        server = new ContentServer(app);
        server.addParking(1, "Long Street", 2.5, 3, "Mon-Sat 8-20", "2 h", 0.004, 0.0, 0.004, 0.002);
        server.addParking(2, "Short Street", 1.0, 1, "Mon-Fri 9-18", "1 h", -0.002, 0.001, -0.002, 0.003);
        // This place lies half a degree, roughly 55 km, from the others, so the map's search
        // returns only the first two.
        server.addParking(3, "Far Street", 0.5, 2, "always", "4 h", 0.5, 0.5, 0.5, 0.502);
        AppRunner runner = AppRunner.toMainMenu(app);
        runner.input(app.getString(R.string.TXT_MENU_PARKING));
        // the product includes no parking map (the kernel stand-in licenses no feature): no tabs
        assertEquals(ParkingActivity.class, runner.top().getClass());
        assertNull(runner.top().findViewById(R.id.pager));

        SettingsPagerAdapter tabs = tabs(runner);
        ParkingMapFragment map = (ParkingMapFragment) tabs.getCachedFragment(0);
        // Results come cheapest first: place 2 at 1.0 per hour precedes place 1 at 2.5 per hour.
        assertEquals(2, NaviApp.getParkingResults().size());
        assertEquals(2, NaviApp.getParkingResults().get(0).getUniqueID());
        assertEquals(1, NaviApp.getParkingResults().get(1).getUniqueID());

        // Converts a map point into screen pixels so the touch lands on the place whose details
        // are read below.
        NK_ScreenCoordinates at = NaviApp.getNaviKernel().getDrawingEngine().getViewControl().getScreenCoordinates(new NK_Coordinates(0.001f, 0.004f));
        View mapView = map.getView().findViewById(R.id.map_fragment);
        long down = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at.getX(), at.getY(), 0));
        // Only a down event is sent. Idling the main looper past the long-press timeout, with 100
        // ms to spare, lets the pending long-press fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        runner.settle();
        assertEquals("Long Street", ((TextView) map.getView().findViewById(R.id.parking_name)).getText().toString());
        // The 2.5 price shows with two decimals, the currency and the per-hour unit.
        assertEquals("2.50 EUR / h", ((TextView) map.getView().findViewById(R.id.parking_details_main)).getText().toString());

        ((ViewPager) runner.top().findViewById(R.id.pager)).setCurrentItem(1);
        runner.settle();
        ListFragment list = (ListFragment) tabs.getCachedFragment(1);
        assertEquals(2, list.getListAdapter().getCount());
        // The first list entry is place 2. It shows its 1.0 price formatted to two decimals, then
        // two spaces and the availability text at index 1, matching the 1 passed for that place.
        assertEquals(String.format("%.2f / h  %s", 1.0f, app.getResources().getStringArray(R.array.parking_availability)[1]),
                list.getListAdapter().getItem(0));
    }

    @Test
    public void theListAloneListsTheParkingPlacesAroundThePositionNearestFirstAndOpensOne() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        server = new ContentServer(app);
        AppRunner runner = AppRunner.toMainMenu(app);
        // The position is fixed before the screen opens so the list is built around 52.52, 13.405.
        runner.fix(52.52, 13.405, 0);
        runner.input(app.getString(R.string.TXT_MENU_PARKING));
        ListView list = (ListView) runner.top().findViewById(android.R.id.list);
        // Entries are plain strings of name, two spaces and distance, nearest first: 151 m before
        // 301 m.
        assertEquals(Arrays.asList("Car park  151 m", "Park and ride  301 m"), Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));

        runner.input("Car park  151 m");
        // Choosing an entry leads to the destination overview for that place.
        assertEquals(DestinationOverviewActivity.class, runner.top().getClass());
    }
}
