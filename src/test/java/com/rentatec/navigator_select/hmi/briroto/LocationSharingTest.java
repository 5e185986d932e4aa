package com.rentatec.navigator_select.hmi.briroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.briroto.android.kit.send.SendWizardActivity;
import com.briroto.server.SharingServer;
import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigationState;
import com.rentatec.nk.iface.NK_Time;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The location-sharing job: the nickname of the settings reaches the sharing server through the
 * app's running location sharing, and so does a trip shared from the navigation menu, with the
 * time left to the destination, until sharing stops; a live trip comes back when the location
 * sharing starts anew, and without an API key no sharing is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSharingTest {

    private SharingServer server;

    @Before
    public void setUp() throws Exception {
        server = new SharingServer("key-1");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("briroto_base_url", server.baseUrl()).putString("briroto_api_key", "key-1").commit();
    }

    @After
    public void tearDown() {
        AppRunner.reset((NaviApp) RuntimeEnvironment.getApplication());
        endSharing();
        server.stop();
    }

    /** Ends the running location sharing as the end of the app's process does. */
    private static void endSharing() {
        if (NaviApp.getBriroto() != null) {
            NaviApp.getBriroto().stop();
        }
        ReflectionHelpers.setStaticField(NaviApp.class, "briroto", null);
        ReflectionHelpers.setStaticField(NaviApp.class, "brirotoStarted", false);
    }

    private void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean serverGot(String text) {
        return sent(text) > 0;
    }

    /** How many requests the server got with the text. */
    private int sent(String text) {
        int count = 0;
        for (SharingServer.Request request : server.requests()) {
            if (request.body.contains(text)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theNicknameReachesTheSharingServer() throws Exception {
        NaviApp.startBriroto();
        BrirotoTracker.setNickname("Alice Doe");

        runUntil(() -> serverGot("users/self/update?name=Alice+Doe"));
    }

    /** Touches the dial where the angle (clockwise from three o'clock) points. */
    private static void touch(View dial, double angle) {
        final float x = dial.getWidth() / 2f + (float) Math.cos(angle) * dial.getWidth() / 4f;
        final float y = dial.getHeight() / 2f + (float) Math.sin(angle) * dial.getWidth() / 4f;
        final long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Shares the trip from the navigation menu for 15 minutes. */
    private void shareTrip(AppRunner runner) {
        runner.input("Share trip");
        assertEquals(SendWizardActivity.class, runner.top().getClass());
        touch(runner.top().findViewById(R.id.timer), Math.PI / 4);
        runner.input("Send");
    }

    /** Starts navigating from Berlin to Leipzig, location sharing started as the licensed start does. */
    private static AppRunner navigate(ByteArrayOutputStream screens) throws Exception {
        final AppRunner runner = new AppRunner(RuntimeEnvironment.getApplication(), new PrintStream(screens, true));
        runner.installContent();
        // Berlin, then (the fifth step: as the trip is sent) on the way to Leipzig
        runner.locate("52.52,13.405;52.52,13.405;52.52,13.405;52.52,13.405;52.0,13.0");
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:51.34,12.375")));
        runner.input("Accept");
        NaviApp.startBriroto();
        runner.input("Start navigation");
        return runner;
    }

    @Test
    public void aTripSharedFromTheNavigationMenuReachesTheServerUntilSharingStops() throws Exception {
        final ByteArrayOutputStream screens = new ByteArrayOutputStream();
        final AppRunner runner = navigate(screens);

        shareTrip(runner);
        // the invite link is offered to share via another app
        runUntil(() -> screens.toString().contains("https://share.example/001-001"));
        assertTrue(serverGot("create_ticket?properties=true&duration=900000"));
        assertTrue(serverGot("\"lat\":51.34"));
        // guidance advances: the trip is shared until the time left to the destination
        final NK_Time left = NavigationState.getInstance().getFinalTimeToTarget();
        runUntil(() -> serverGot("tickets/t1/update?duration=" + (left.getHour() * 60 + left.getMinute()) * 60000 + "\""));
        // another fix at the same place: the ticket already covers the time left
        runner.settle();
        assertEquals(1, sent("tickets/t1/update?"));

        // location sharing starts anew (as after a restart): the live trip is back, with its code
        endSharing();
        NaviApp.startBriroto();
        runUntil(() -> NaviApp.getBriroto().getHistoryManager().isSynced());
        assertEquals("001001", NaviApp.getBriroto().getHistoryManager().getTickets().at(0).getInvites().at(0).getCode());
        runner.input("Stop sharing");
        runUntil(() -> serverGot("tickets/t1/expire"));

        shareTrip(runner);
        runUntil(() -> screens.toString().contains("https://share.example/002-001"));
        runner.input("back");
    }

    @Test
    public void withoutAnApiKeyNoSharingIsOffered() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("briroto_api_key").commit();
        final ByteArrayOutputStream screens = new ByteArrayOutputStream();
        navigate(screens);

        assertTrue(screens.toString().contains("Navigation"));
        assertFalse(screens.toString().contains("Share trip"));
    }
}
