/*
 * Runs a guided trip to Munich that reaches its destination, then opens the Foursquare privacy
 * screen, searches venues nearby and checks in at one of them. A local Foursquare server accepts
 * only the token "token-1". The check-in is first tried with a wrong token, which is refused, and
 * then with the right one. The test asserts that only one check-in arrives and that it carries the
 * venue's id and the token typed last.
 */
package com.rentatec.navigator_select.hmi.foursquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigationActivity;
import com.rentatec.navigator_select.hmi.NavigationState;
import com.rentatec.navigator_select.hmi.foursquare.attributes.CategoryAttrs;
import com.rentatec.navigator_select.hmi.foursquare.location.Place;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A check-in on arrival at a venue near the destination, reached behind the licence check: the
 * venue search lists what Foursquare finds for the text typed, and the check-in, after signing in
 * with a wrong and then the right token, reaches Foursquare and its answer is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FoursquareCheckinTest {

    private NaviApp app;
    /**
     * Both fields are set inside the test, and tearDown uses them to stop the server and reset the
     * app.
     */
    private FoursquareStandIn foursquare;

    @After
    public void tearDown() {
        foursquare.stop();
        AppRunner.reset(app);
        // The access token is static, so it is cleared here; otherwise the next test would start
        // already signed in.
        ReflectionHelpers.setStaticField(FoursquareApi.class, "accessToken", null);
    }

    @Test
    public void onArrivalAVenueNearbyIsCheckedInWithTheTokenSignedInWithLast() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        foursquare = new FoursquareStandIn("token-1");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("foursquare_base_url", foursquare.baseUrl())
                .putBoolean("check_in_on_arrival", true).commit(); // as the privacy screen's accept sets it
        AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        // The trip starts at the first fix, and the second fix is at the destination, so guidance
        // can reach its end.
        runner.locate("48.1,11.5;48.137,11.575");
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:48.137,11.575")));
        runner.input("Accept");
        runner.input("Start navigation");
        runner.settle();
        // settle has moved the trip on to the second fix, which is the destination itself.
        assertTrue(NavigationState.getInstance().isDestinationReached());
        // unlicensed, the arrival opens nothing; the test opens what the licensed arrival opens
        assertEquals(NavigationActivity.class, runner.top().getClass());
        // This is the intent the licensed arrival would start, with the Foursquare buttons shown.
        runner.start(new Intent(app, FoursquarePrivacyActivity.class).putExtra("show_foursquare_buttons", true));
        runner.input(app.getString(R.string.title_foursquare));
        ((EditText) runner.top().findViewById(R.id.input)).setText("Cafe");
        runner.settle();
        ListView list = (ListView) runner.top().findViewById(android.R.id.list);
        // The server returns three venues for "Cafe". Index 1 is Cafe 2, and its latitude lies
        // within 0.01 of the destination's 48.137.
        assertEquals(3, list.getAdapter().getCount());
        Place cafe = (Place) list.getAdapter().getItem(1);
        assertEquals("Cafe 2", cafe.getName());
        assertEquals(48.137, cafe.getDecimalLat(), 0.01);

        runner.input("Cafe 2");
        runner.input("Check in");
        runner.input("OK"); // not signed in yet
        runner.input("Continue");
        ((EditText) runner.top().findViewById(R.id.input)).setText("wrong");
        runner.input("OK");
        // The wrong token is refused before any check-in is recorded.
        assertEquals(0, foursquare.checkins().size());
        runner.input("OK"); // refused
        runner.input("Continue");
        ((EditText) runner.top().findViewById(R.id.input)).setText("token-1");
        runner.input("OK");

        // After the right token, exactly one check-in has arrived, so the refused attempt was not
        // counted.
        assertEquals(1, foursquare.checkins().size());
        Map<String, String> checkin = foursquare.checkins().get(0);
        // The venue id sent must equal the one CategoryAttrs reads from the chosen place.
        assertEquals(CategoryAttrs.getVenueId(cafe), checkin.get("venueId"));
        assertEquals("token-1", checkin.get("oauth_token"));
        // The server's reply text is shown in the screen's message view.
        assertEquals("You are at Cafe 2: check-in 1 here.", ((TextView) runner.top().findViewById(R.id.message)).getText().toString());
    }
}
