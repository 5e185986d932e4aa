package com.rentatec.navigator_select.hmi.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen: its tabs, of which the traffic tab goes when the product has no traffic
 * information (the kernel stand-in licenses no feature).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private NaviApp app;

    @After
    public void tearDown() {
        AppRunner.reset(app);
    }

    @Test
    public void withoutTrafficInformationOnlyTheGeneralAndNavigationTabsStay() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(runner.launcherIntent());
        runner.input("Accept");
        runner.input("OK");
        runner.input(app.getString(R.string.TXT_MENU_SETTINGS));

        ViewPager pager = (ViewPager) runner.top().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.TXT_MAP_OPTION_GENERAL), pager.getAdapter().getPageTitle(0));
        assertEquals(app.getString(R.string.TXT_NAVIGATION_SETTING), pager.getAdapter().getPageTitle(1));
    }
}
