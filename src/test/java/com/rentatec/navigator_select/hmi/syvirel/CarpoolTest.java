package com.rentatec.navigator_select.hmi.syvirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigationActivity;
import com.rentatec.navigator_select.hmi.StartInfoScreenActivity;
import com.rentatec.nk.iface.NK_Coordinates;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.standin.CarpoolServerStandIn;

/**
 * The carpool job: with carpooling switched on, its entry in the settings opens the carpool menu,
 * and logging in there reaches the carpool server that the settings name; a ride's navigation
 * started there starts the app's guidance.
 */
@RunWith(RobolectricTestRunner.class)
public class CarpoolTest {

    private NaviApp app;
    private CarpoolServerStandIn server;

    @Before
    public void setUp() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        server = new CarpoolServerStandIn();
        server.addUser("driver@example.org", "secret1", "Dana", "Driver");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("syvirel_enabled", true)
                .putString("syvirel_server_url", server.getServer()).commit();
    }

    @After
    public void tearDown() {
        AppRunner.reset(app);
        server.stop();
    }

    /** Starts the app, opens the carpool entry of the settings and logs in there. */
    private AppRunner logIn() throws Exception {
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(runner.launcherIntent());
        runner.input("Accept");
        if (runner.top() instanceof StartInfoScreenActivity) {
            runner.input("OK");
        }
        runner.input("Settings");
        runner.input("Carpool");
        assertEquals(NaviSyvirelBaseMenuActivity.class, runner.top().getClass());

        runner.input("Log in");
        final EditText name = (EditText) runner.top().findViewById(R.id.input);
        assertEquals(server.getServer() + "#$#", name.getText().toString());
        name.append("driver@example.org");
        ((EditText) runner.top().findViewById(R.id.password)).setText("secret1");
        runner.input("Log in");
        for (int i = 0; i < 50 && !(runner.top() instanceof NaviSyvirelBaseMenuActivity); i++) {
            runner.settle();
        }
        return runner;
    }

    @Test
    public void theCarpoolEntryOfTheSettingsLogsInAtTheServerTheSettingsName() throws Exception {
        final AppRunner runner = logIn();

        assertEquals(NaviSyvirelBaseMenuActivity.class, runner.top().getClass());
        assertTrue(SyvirelSDKController.getInstance().isLoggedIn());
        assertEquals("POST /oauth2/token.json", server.getRequests().get(0).method + " " + server.getRequests().get(0).path);
    }

    private static SyvirelWaypoint waypoint(double latitude, double longitude) {
        final SyvirelWaypoint waypoint = new SyvirelWaypoint();
        waypoint.setCoordinate(new GeoCoordinate(latitude, longitude));
        waypoint.setMandatory(true);
        return waypoint;
    }

    /** Starting the navigation of a ride on its details screen starts guidance to its destination. */
    @Test
    public void startingTheNavigationOfARideStartsGuidanceToItsDestination() throws Exception {
        final AppRunner runner = logIn();
        app.getSyvirelApplication().createRoute(Arrays.asList(waypoint(52.52, 13.40), waypoint(48.14, 11.58)));
        for (int i = 0; i < 50 && server.getOffer("o1") == null; i++) {
            runner.settle();
        }
        runner.start(app.getSyvirelApplication().getRideDetailActivityIntent("o1"));
        runner.input("Start navigation");

        assertEquals(NavigationActivity.class, runner.top().getClass());
        final NK_Coordinates destination = app.deserializeLocation(runner.top().getIntent().getByteArrayExtra("location")).getCoordinates();
        assertEquals(48.14, destination.getLatitude(), 0.001);
        assertEquals(11.58, destination.getLongitude(), 0.001);
    }
}
