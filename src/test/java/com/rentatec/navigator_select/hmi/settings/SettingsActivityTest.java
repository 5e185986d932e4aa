package com.rentatec.navigator_select.hmi.settings;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.android.vending.billing.GoogleInAppPurchaseActivity;
import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.ContentServer;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen: its tabs, of which the traffic tab goes when the product has no traffic
 * information, and the safety camera entry, which offers the shop while the cameras are not bought
 * (the kernel stand-in licenses no feature).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private NaviApp app;
    private ContentServer server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        server = new ContentServer(app);
        runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(runner.launcherIntent());
        runner.input("Accept");
        runner.input("OK");
        runner.input(app.getString(R.string.TXT_MENU_SETTINGS));
    }

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset(app);
    }

    @Test
    public void withoutTrafficInformationOnlyTheGeneralAndNavigationTabsStay() throws Exception {
        ViewPager pager = (ViewPager) runner.top().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.TXT_MAP_OPTION_GENERAL), pager.getAdapter().getPageTitle(0));
        assertEquals(app.getString(R.string.TXT_NAVIGATION_SETTING), pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void theCameraEntryOfAnUnboughtProductTellsSoAndOpensTheShop() {
        runner.input(app.getString(R.string.pref_title_safety_cameras));
        runner.input(app.getString(R.string.TXT_SHOP_TITLE));
        assertEquals(GoogleInAppPurchaseActivity.class, runner.top().getClass());
        assertEquals("RENTATEC_ANDROID_SELECT_MN7_LIVE_MOBILE_TRAFFIC_CONTROLS", runner.top().getIntent().getStringExtra("shop_product_details"));
    }
}
