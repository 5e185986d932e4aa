/*
 * Opens the settings from the main menu through openSettings, which also sets the app field that
 * tearDown resets. One test checks the pager's three pages, their titles, the product info page
 * last and the internet checkbox ticked by default. One follows the safety camera entry into the
 * shop and checks the product key passed to it; only that test runs a content server. One switches
 * the distance unit to miles, starts a navigation from a geo intent and reads the route line.
 */
package com.rentatec.navigator_select.hmi.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.vending.billing.GoogleInAppPurchaseActivity;
import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.ContentServer;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.ProductInfoFragment;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen: its tabs, of which the traffic tab goes when the product has no traffic
 * information (the kernel stand-in licenses no feature), the general page's internet use,
 * on unless switched off, its safety camera entry, which offers the shop while the cameras are
 * not bought, and the distance unit chosen, in which the kernel's distances show.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private NaviApp app;

    @After
    public void tearDown() {
        AppRunner.reset(app);
    }

    private AppRunner openSettings() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        AppRunner runner = AppRunner.toMainMenu(app);
        runner.input(app.getString(R.string.TXT_MENU_SETTINGS));
        return runner;
    }

    @Test
    public void withoutTrafficInformationTheTrafficTabGoesAndTheProductInfoFollows() throws Exception {
        AppRunner runner = openSettings();

        ViewPager pager = (ViewPager) runner.top().findViewById(R.id.pager);
        // Three pages: general, navigation and product info, with no traffic page among them.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.TXT_MAP_OPTION_GENERAL), pager.getAdapter().getPageTitle(0));
        assertEquals(app.getString(R.string.TXT_NAVIGATION_SETTING), pager.getAdapter().getPageTitle(1));
        assertEquals(app.getString(R.string.TXT_PRODUCT_INFO), pager.getAdapter().getPageTitle(2));
        // The pager's pages are children of the fragment that holds it, so they are looked up in
        // its child fragment manager, not the activity's.
        Fragment main = ((FragmentActivity) runner.top()).getSupportFragmentManager().findFragmentById(R.id.fragment);
        List<Fragment> pages = main.getChildFragmentManager().getFragments();
        assertEquals(3, pages.size());
        assertTrue(pages.get(2) instanceof ProductInfoFragment);
        // The checkbox is found by its preference key and must already be checked although the
        // test never touched it.
        assertTrue(((CheckBoxPreference) ((PreferenceFragment) pages.get(0)).findPreference("use_internet_connection_new")).isChecked());
    }

    @Test
    public void theCameraEntryOfAnUnboughtProductTellsSoAndOpensTheShop() throws Exception {
        // Only this test creates a server, and tearDown does not stop it, so the finally block
        // does.
        ContentServer server = new ContentServer(RuntimeEnvironment.getApplication());
        try {
            AppRunner runner = openSettings();
            runner.input(app.getString(R.string.pref_title_safety_cameras));
            runner.input(app.getString(R.string.TXT_SHOP_TITLE));
            assertEquals(GoogleInAppPurchaseActivity.class, runner.top().getClass());
            assertEquals("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", runner.top().getIntent().getStringExtra("shop_product_details"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void afterChoosingMilesTheRouteIsShownInMiles() throws Exception {
        AppRunner runner = openSettings();
        // The position is set before the route is requested so the route starts at 52.52, 13.405.
        runner.locate("52.52,13.405");
        runner.input(app.getString(R.string.pref_title_units));
        runner.input(app.getString(R.string.units_distance));
        runner.input("Miles");
        // Backing out twice leaves the unit screens before the geo intent starts the route.
        runner.input("back");
        runner.input("back");

        // The geo: view intent carries the destination 48.137, 11.575.
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:48.137,11.575")));
        // The route line shows the distance in miles: 504.3 km divided by 1.609344 is 313.36,
        // shown as 313.4 mi.
        runner.input("Start navigation");
        // Berlin to Munich: 504.3 km
        assertEquals("Route: 313.4 mi, 5:03 h", ((TextView) runner.top().findViewById(R.id.status)).getText().toString());
    }
}
