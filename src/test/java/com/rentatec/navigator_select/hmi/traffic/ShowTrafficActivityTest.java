package com.rentatec.navigator_select.hmi.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The traffic job: the main menu opens the kernel's traffic messages, whose options keep the
 * messages on the route alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowTrafficActivityTest {

    private NaviApp app;

    @After
    public void tearDown() {
        AppRunner.reset(app);
    }

    @Test
    public void theTrafficMessagesOpenWithTheirOptions() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        AppRunner runner = AppRunner.toMainMenu(app);
        runner.input(app.getString(R.string.TXT_TRAFFIC_MESSAGES));
        assertEquals(ShowTrafficActivity.class, runner.top().getClass());
        assertEquals(0, ((ShowTrafficActivity) runner.top()).getAdapter().getCount());

        runner.input(app.getString(R.string.TXT_OPTIONS));
        runner.input(app.getString(R.string.traffic_on_route_only));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("traffic_on_route_only", false));
        runner.input("back");
        assertEquals(ShowTrafficActivity.class, runner.top().getClass());
    }
}
