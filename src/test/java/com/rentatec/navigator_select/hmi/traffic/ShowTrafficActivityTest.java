/*
 * Plays a navigation from a located position to a destination opened by a geo intent, then feeds
 * two traffic messages. It checks that the traffic list shows both messages at first, and only the
 * one on the route once the on-route-only option is ticked in the list's options screen. AppRunner
 * drives the screens by the labels passed to input.
 */
package com.rentatec.navigator_select.hmi.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.nk.kernel.KernelStandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The traffic job, behind the LIVE_TRAFFIC check: the kernel's traffic messages show, and their
 * options keep the messages on the route alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowTrafficActivityTest {

    /**
     * Held in a field so tearDown can reset the same app after the test, whether it passed or
     * failed.
     */
    private NaviApp app;

    @After
    public void tearDown() {
        AppRunner.reset(app);
    }

    @Test
    public void theFeedsMessagesShowAndDuringANavigationTheOptionKeepsTheOneOnTheRoute() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        // The runner's printed output goes into a buffer that is never read.
        AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.locate("52.52,13.405");
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:52.6,13.5")));
        runner.input("Accept");
        runner.input("Start navigation");
        app.startLiveTraffic(); // as the start does when the product includes LIVE_TRAFFIC
        // Messages are split by semicolons. The first lies at 52.56,13.4525, halfway between the
        // located 52.52,13.405 and the destination 52.6,13.5, while the second, at 52.7,13.1, lies
        // outside that span.
        KernelStandIn.traffic("A114,Prenzlauer Promenade,Pankow,Weissensee,Stationary traffic,52.56,13.4525;"
                + "A10,Berliner Ring,Oranienburg,Havelland,Accident,52.7,13.1");
        runner.start(new Intent(app, ShowTrafficActivity.class));
        ShowTrafficActivity traffic = (ShowTrafficActivity) runner.top();
        assertEquals(2, traffic.getAdapter().getCount());
        // Road, name, from and to make the first line of an entry, and the event makes the second.
        assertEquals("A114 Prenzlauer Promenade: Pankow - Weissensee\nStationary traffic", traffic.getAdapter().getItem(0));

        runner.input(app.getString(R.string.TXT_OPTIONS));
        runner.input(app.getString(R.string.traffic_on_route_only));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("traffic_on_route_only", false));
        runner.input("back");
        assertEquals(1, traffic.getAdapter().getCount());
        assertEquals("A114 Prenzlauer Promenade: Pankow - Weissensee\nStationary traffic", traffic.getAdapter().getItem(0));
    }
}
