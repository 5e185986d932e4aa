package com.rentatec.navigator_select.hmi.briroto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.server.SharingServer;
import com.rentatec.navigator_select.hmi.NaviApp;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The location-sharing job: the nickname of the settings and the time left to the destination
 * reach the sharing server through the app's running location sharing.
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
        NaviApp.getBriroto().stop();
        ReflectionHelpers.setStaticField(NaviApp.class, "briroto", null);
        ReflectionHelpers.setStaticField(NaviApp.class, "brirotoStarted", false);
        server.stop();
    }

    private void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean serverGot(String text) {
        for (SharingServer.Request request : server.requests()) {
            if (request.body.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void nicknameAndTimeToDestinationReachTheSharingServer() throws Exception {
        NaviApp.startBriroto();
        BrirotoTracker.setNickname("Alice Doe");

        final GBriroto briroto = NaviApp.getBriroto();
        runUntil(() -> serverGot("users/self/update?name=Alice+Doe"));

        final GTicket ticket = BrirotoFactory.createTicket(300000, null, null);
        assertTrue(briroto.sendTicket(ticket));
        runUntil(() -> ticket.getId() != null);
        BrirotoTracker.updateRemainingTime(1200000);
        runUntil(() -> serverGot("tickets/" + ticket.getId() + "/update?duration=1200000"));
    }
}
