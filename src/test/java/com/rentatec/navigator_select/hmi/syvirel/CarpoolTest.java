/*
 * Exercises the carpool feature end to end against a carpool server object whose URL is stored in
 * the default shared preferences before the app starts. setUp launches the app past its first
 * prompts, and openCarpoolMenu switches carpooling on with startSyvirel before reaching its
 * settings entry; without that call the entry stays closed. The helpers type into fields, read
 * shown text and repeat settle passes until a wanted screen is on top or a wanted request reaches
 * the server, since answers show up only after such passes. The ride tests log in, start a
 * navigation or create a route, move the simulated position and check the requests the server
 * recorded and the offer it holds.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixridor.adformtrackingsdk.AdformTrackingSdk;
import com.ixridor.adformtrackingsdk.TrackPoint;
import com.ixridor.adformtrackingsdk.database.EventStorage;
import com.ixridor.adformtrackingsdk.web.AdWebLoader;
import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigationActivity;
import com.rentatec.navigator_select.hmi.StartInfoScreenActivity;
import com.rentatec.nk.iface.NK_Coordinates;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.data.update.SyvirelResourceKey.ResourceTag;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.control.data.cache.SyvirelResourceCache;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.standin.CarpoolServerStandIn;

/**
 * The carpool jobs, behind the licence: the test starts carpooling as the start screen does when
 * the carpool key and product allow it. Its entry in the settings opens the carpool menu, whose
 * screens reach the carpool server that the settings name; a ride's navigation starts the app's
 * guidance.
 */
@RunWith(RobolectricTestRunner.class)
public class CarpoolTest {

    private NaviApp app;
    private CarpoolServerStandIn server;
    private AppRunner runner;

    @Before
    public void setUp() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        server = new CarpoolServerStandIn();
        server.addUser("driver@example.org", "secret1", "Dana", "Driver");
        // The URL is written with commit before the app is launched, so the carpool code reads
        // this server's address from the start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("syvirel_server_url", server.getServer()).commit();
        runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(runner.launcherIntent());
        runner.input("Accept");
        // The info screen does not appear on every start, so OK is sent only when it is on top.
        if (runner.top() instanceof StartInfoScreenActivity) {
            runner.input("OK");
        }
    }

    @After
    public void tearDown() {
        AppRunner.reset(app);
        server.stop();
    }

    /** Starts carpooling as the licensed start does and opens its entry in the settings. */
    private void openCarpoolMenu() {
        // Without this call the Carpool entry does not open the carpool menu, as the first test
        // checks.
        app.startSyvirel();
        runner.input("Settings");
        runner.input("Carpool");
        assertEquals(NaviSyvirelBaseMenuActivity.class, runner.top().getClass());
    }

    private void type(int field, String text) {
        ((EditText) runner.top().findViewById(field)).setText(text);
    }

    private String shown(int view) {
        return ((TextView) runner.top().findViewById(view)).getText().toString();
    }

    private String firstEntry() {
        // String.valueOf turns the adapter item into its text, which tests compare or pass back as
        // input to tap that entry.
        return String.valueOf(((ListView) runner.top().findViewById(android.R.id.list)).getAdapter().getItem(0));
    }

    /** Taps the text, then waits for the server's answers to reach the screen of the given class. */
    private void tapAndWait(String text, Class<?> screen) {
        runner.input(text);
        // At most 50 settle passes; the loop ends as soon as the wanted screen is on top, and the
        // assertion below reports a timeout as the wrong screen.
        for (int i = 0; i < 50 && runner.top().getClass() != screen; i++) {
            runner.settle();
        }
        assertEquals(screen, runner.top().getClass());
    }

    @Test
    public void withoutTheLicenceTheSettingsHaveNoCarpoolEntry() {
        runner.input("Settings");
        runner.input("Carpool");

        // startSyvirel was never called in this test, so carpooling is off and tapping Carpool
        // leaves the menu closed.
        assertFalse(NaviApp.isSyvirelEnabled());
        assertFalse(runner.top() instanceof NaviSyvirelBaseMenuActivity);
    }

    @Test
    public void aNewUserRegistersLogsInAndUsesEveryCarpoolScreen() {
        openCarpoolMenu();
        runner.input("Register");
        type(R.id.firstname, "Nora");
        type(R.id.lastname, "New");
        type(R.id.input, "nora@example.org");
        type(R.id.password, "secret2");
        // Registering waits for the success screen; Continue then returns to the menu, already
        // logged in as the new user.
        tapAndWait("Register", NaviSyvirelRegisterSuccessActivity.class);
        tapAndWait("Continue", NaviSyvirelBaseMenuActivity.class);
        assertEquals("Logged in as Nora", shown(R.id.message));

        runner.input("Log out");
        runner.input("Yes");
        assertEquals("Not logged in.", shown(R.id.message));
        runner.input("Log in");
        // Log in is tapped twice: once to open the login screen, then to submit it with empty
        // fields, which fails.
        runner.input("Log in");
        assertEquals("Login failed", shown(R.id.message));
        type(R.id.input, "nora@example.org");
        type(R.id.password, "secret2");
        tapAndWait("Log in", NaviSyvirelBaseMenuActivity.class);
        // Login is also checked on the SDK singleton, not only in the screen text.
        assertTrue(SyvirelSDKController.getInstance().isLoggedIn());

        tapAndWait("My rides", NaviSyvirelRideOfferListActivity.class);
        assertEquals("0 rides", shown(R.id.message));
        runner.input("back");
        addVehicle();
        runner.input("back");
        runner.input("Price");
        runner.input("Free ride");
        assertEquals("Passengers ride along for free.", shown(R.id.message));
        runner.input("back");
        runner.input("Live position");
        assertEquals("Your passengers see where you are while you drive.", shown(R.id.message));
        runner.input("Position hidden");
        assertEquals("Passengers do not see where you are.", shown(R.id.message));

        // The vehicle saved through the screens must be on the server under the new user's
        // account, with the model as its name.
        List<JsonObject> vehicles = server.getVehicles("nora@example.org");
        assertEquals(1, vehicles.size());
        assertEquals("Golf", vehicles.get(0).get("name").getAsString());
    }

    /** Adds a vehicle on the vehicle list's screen, which then shows it. */
    private void addVehicle() {
        tapAndWait("My vehicles", NaviSyvirelVehicleListActivity.class);
        assertEquals("No vehicle", shown(R.id.message));
        runner.input("Add vehicle");
        type(R.id.manufacturer, "VW");
        type(R.id.model, "Golf");
        type(R.id.plate, "B AB 123");
        tapAndWait("Save", NaviSyvirelVehicleListActivity.class);
        // The extra settle lets the list refresh after the save before its first entry is read.
        runner.settle();
        assertEquals("VW Golf, B AB 123", firstEntry());
    }

    /** A vehicle deleted on its screen leaves the list, and its own cache entry is no longer current. */
    @Test
    public void aDeletedVehicleIsNoLongerCachedAsCurrent() {
        logInAsDriver();
        addVehicle();
        final SyvirelResourceCache cache = SyvirelSDKController.getInstance().getResourceCache();
        // The cache keys are looked up with the id the server gave the new vehicle, and the first
        // key for that id is taken.
        final SyvirelResourceKey key = cache.getKeys(SyvirelElementType.Vehicle, ResourceTag.AllTags, server.getVehicles("driver@example.org").get(0).get("id").getAsString()).get(0);
        // A freshly saved vehicle's entry starts clean; deleting the vehicle must mark it dirty.
        assertFalse(cache.getEntryForKey(key).isDirty());
        runner.input("VW Golf, B AB 123");
        tapAndWait("Delete", NaviSyvirelVehicleListActivity.class);
        runner.settle();

        assertEquals("No vehicle", shown(R.id.message));
        assertTrue(server.getVehicles("driver@example.org").isEmpty());
        assertTrue(cache.getEntryForKey(key).isDirty());
    }

    private void logInAsDriver() {
        openCarpoolMenu();
        runner.input("Log in");
        type(R.id.input, "driver@example.org");
        type(R.id.password, "secret1");
        tapAndWait("Log in", NaviSyvirelBaseMenuActivity.class);
    }

    /** Waits (the carpool SDK's beats included) until the server got the request. */
    private void waitForRequest(String request) {
        // Up to 20 rounds, each passing 15 seconds of simulated time on the main looper so the
        // SDK's timed work runs, then settling the screens.
        for (int i = 0; i < 20 && !requests().contains(request); i++) {
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            runner.settle();
        }
        assertTrue(request + " not in " + requests(), requests().contains(request));
    }

    private List<String> requests() {
        final List<String> requests = new ArrayList<String>();
        for (CarpoolServerStandIn.Request request : server.getRequests()) {
            // Each request is recorded as method and path with a leading /api/v2/user removed, so
            // checks read like GET /offers/o1/events.json.
            requests.add(request.method + " " + request.path.replaceFirst("^/api/v2/user", ""));
        }
        return requests;
    }

    /**
     * A navigation is offered as a ride: created, started, a passenger's request accepted puts
     * their pick-up and drop-off on the route of the navigation screen (three waypoints, all
     * routed), the positions reach the ride and arriving at its destination finishes it.
     */
    @Test
    public void theGuidanceDrivesARideThatTakesAPassenger() {
        driveARide();

        // A passenger's request is added for offer o1 on the server; its two coordinate pairs
        // later become the route's stops.
        server.addRequest("o1", "Pia", 52.50, 13.30, 52.45, 13.20, 1);
        waitForRequest("GET /offers/o1/events.json");
        // Accept and OK are sent repeatedly, with simulated time passing, until the navigation
        // screen on top carries a stops extra; at most 20 rounds.
        for (int i = 0; i < 20 && !(runner.top() instanceof NavigationActivity && runner.top().getIntent().hasExtra("stops")); i++) {
            runner.input("Accept");
            runner.input("OK");
            ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
            runner.settle();
        }
        // Two stops, the pick-up and the drop-off, go before the destination on the route.
        assertEquals(2, ((byte[][]) runner.top().getIntent().getSerializableExtra("stops")).length);
        // Two positions near the start make the app upload the current position to the ride.
        runner.locate("52.519,13.404;52.518,13.403");
        waitForRequest("PUT /offers/o1/current_position.json");
        final NK_Coordinates destination = app.deserializeLocation(runner.top().getIntent().getByteArrayExtra("location")).getCoordinates();
        // The position then passes the pick-up, the drop-off and the destination read from the
        // intent, which must make the app finish the ride.
        runner.locate("52.50,13.30;52.45,13.20;" + destination.getLatitude() + "," + destination.getLongitude());
        waitForRequest("PUT /offers/o1/finish.json");
        runner.input("back");
        assertFalse(runner.top() instanceof NavigationActivity);

        final List<String> requests = requests();
        // The offer must be created before it is started.
        assertTrue(requests.indexOf("POST /offers.json") < requests.indexOf("PUT /offers/o1/start.json"));
        assertTrue(requests.contains("PUT /offers/o1/matches/m1/accept.json"));
        // After the accepted request the offer holds four waypoints, and after finishing it is no
        // longer active.
        assertEquals(4, server.getOffer("o1").getAsJsonArray("waypoints").size());
        assertFalse(server.getOffer("o1").get("active").getAsBoolean());
    }

    /** The driver, logged in, navigates to an address: the ride offered for it starts. */
    private void driveARide() {
        runner.locate("52.52,13.405");
        logInAsDriver();
        runner.input("back");
        runner.input("back");
        runner.input("Enter address");
        runner.input("type:Alexanderplatz Berlin");
        runner.input("Alexanderplatz Berlin");
        runner.input("Start navigation");
        // The later checks assume this ride's offer has the id o1.
        waitForRequest("PUT /offers/o1/start.json");
    }

    /** Requests turned off in the carpool menu during the ride: arriving still finishes it. */
    @Test
    public void arrivingFinishesTheRideWithRequestsTurnedOff() {
        driveARide();
        runner.input("Settings");
        runner.input("Carpool");
        // Tapping the entry turns carpool requests off while the ride runs.
        runner.input("Accept carpool requests");
        runner.input("back");
        runner.input("back");
        final NK_Coordinates destination = app.deserializeLocation(runner.top().getIntent().getByteArrayExtra("location")).getCoordinates();
        // One position at the destination is enough for arrival to finish the ride.
        runner.locate(destination.getLatitude() + "," + destination.getLongitude());
        waitForRequest("PUT /offers/o1/finish.json");
        assertFalse(server.getOffer("o1").get("active").getAsBoolean());
    }

    private static SyvirelWaypoint waypoint(double latitude, double longitude) {
        final SyvirelWaypoint waypoint = new SyvirelWaypoint();
        waypoint.setCoordinate(new GeoCoordinate(latitude, longitude));
        waypoint.setMandatory(true);
        return waypoint;
    }

    /**
     * A ride's details, each time they open, list the passengers accepted by then; a passenger
     * tapped shows their details, and that screen in the foreground sends the ad tracking's oldest
     * point to the tracking page (the start screen started the tracking), which once loaded drops it
     * from the queue. Starting the ride's navigation routes through their pick-up and drop-off.
     */
    @Test
    public void aRidesPassengersShowTheirDetailsAndItsNavigationRoutesThroughThem() throws Exception {
        logInAsDriver();
        // Creating a route through the carpool application makes the server create offer o1; the
        // loop settles, at most 50 times, until the offer exists.
        app.getSyvirelApplication().createRoute(Arrays.asList(waypoint(52.52, 13.40), waypoint(48.14, 11.58)));
        for (int i = 0; i < 50 && server.getOffer("o1") == null; i++) {
            runner.settle();
        }
        server.addRequest("o1", "Pia", 52.50, 13.30, 52.45, 13.20, 1);
        tapAndWait("My rides", NaviSyvirelRideOfferListActivity.class);
        runner.settle();
        runner.input(firstEntry());
        // The request is not answered yet, so the ride's details count no passengers.
        assertEquals("Passengers: 0", shown(R.id.message));
        runner.input("back");
        // Accepting on the server makes the next opening of the details list the passenger.
        server.answerRequest("o1", "m1", true);
        runner.input(firstEntry());
        assertEquals("Passengers: 1", shown(R.id.message));
        assertEquals("Pia", firstEntry());
        // The oldest queued tracking point is kept so it can be compared after the page has
        // loaded.
        final TrackPoint oldest = new EventStorage(app).peekTrackPoint();
        runner.input("Pia");
        assertEquals("Pia\n", shown(R.id.name));
        assertEquals("0.44 €", shown(R.id.price_value));
        assertEquals("4.9 km", shown(R.id.detour_value));
        // Reflection reaches the tracking library's web view through its static tracker, the point
        // service and its loader.
        final Object tracker = ReflectionHelpers.getStaticField(AdformTrackingSdk.class, "tracker");
        final WebView page = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(tracker, "pointService"), "loader"), "webView");
        final String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("\"event\": \"MOBILE_APP_INSTALL\""));
        ((AdWebLoader) shadowOf(page).getJavascriptInterface("AdformNativeJs")).contentLoaded(html);
        runner.settle();
        // assertNotSame compares identity: a fresh peek must return a different point object from
        // the one kept.
        assertNotSame(oldest, new EventStorage(app).peekTrackPoint());
        runner.input("back");
        tapAndWait("Start navigation", NavigationActivity.class);

        final NK_Coordinates destination = app.deserializeLocation(runner.top().getIntent().getByteArrayExtra("location")).getCoordinates();
        // The destination is the second waypoint of the created route, at latitude 48.14 within
        // 0.001 degrees.
        assertEquals(48.14, destination.getLatitude(), 0.001);
        // The navigation routes through the accepted passenger's pick-up and drop-off as two
        // stops.
        assertEquals(2, ((byte[][]) runner.top().getIntent().getSerializableExtra("stops")).length);
    }
}
