/*
 * Runs the carpool SDK against a server object that records every request. The tests cover a
 * password login and its failure, a restart that renews an expired token, and a ride offer
 * created, started and finished from the navigation. Two more tests read ride search and relation
 * JSON and lay out a sectioned list. startSdk and openLoginScreen set up the SDK and a login
 * screen the way an app does. waitFor pumps the main looper while the SDK's requests run on
 * AsyncTask threads, and dropSdk clears the SDK's singletons between runs.
 */
package org.syvirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.data.SyvirelToken;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.data.gson.SerializationHelper;
import org.syvirel.base.data.types.SyvirelWaypointType;
import org.syvirel.common.core.BaseContext;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.commonui.adapter.SeparatedClassTypeListAdapter;
import org.syvirel.commonui.adapter.TableSectionHeader;
import org.syvirel.control.core.SyvirelBaseControlContext.AppState;
import org.syvirel.sdk.SyvirelApplication;
import org.syvirel.sdk.SyvirelApplicationListener;
import org.syvirel.sdk.SyvirelSDKFactory;
import org.syvirel.sdk.activity.SyvirelBaseLoginActivity;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.sdk.overlay.nview.SyvirelNavigationView;
import org.syvirel.standin.CarpoolServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SyvirelSDKJobsTest {

	/** The login screen an app derives from the SDK's base, with no views of its own. */
	public static class LoginScreen extends SyvirelBaseLoginActivity {
		/**
		 * Synchronized because the SDK's callbacks and the test's checks may reach it from
		 * different threads.
		 */
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());

		@Override
		protected int getLayoutId() {
			// 0 means the screen has no layout of its own; with no views, bindViews and
			// bindActions have nothing to do.
			return 0;
		}

		@Override
		protected void bindViews() {
		}

		@Override
		protected void bindActions() {
		}

		@Override
		public void refreshView() {
		}

		@Override
		public boolean isUserSpecificActivity() {
			return false;
		}

		@Override
		public void userLoggedIn(SyvirelUserProfile userProfile) {
			// Records the first name so a test can tell whose profile arrived.
			events.add("loggedIn " + userProfile.getFirstname());
		}

		@Override
		public void userLoginFailed(Throwable t) {
			events.add("failed");
		}

		@Override
		public void userLoggedOut() {
		}
	}

	/** The app's overlay in the navigation screen, here without views. */
	public static class NavigationOverlay extends SyvirelNavigationView {
		public NavigationOverlay(Context context) {
			super(context);
		}

		@Override
		protected void performSwitchState(State state, Object data) {
		}
	}

	/**
	 * A fresh server for each test, holding one user; the tests log in as that user.
	 */
	private CarpoolServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = new CarpoolServerStandIn();
		server.addUser("driver@example.org", "secret1", "Dana", "Driver");
	}

	@After
	public void stop() throws Exception {
		// The SDK is dropped first, so the requests still under way are answered before the server
		// stops.
		dropSdk();
		server.stop();
	}

	private static void dropSdk() throws Exception {
		// the SDK is a process-wide singleton whose parts listen on the local broadcasts: each
		// test starts both anew, as a new process would, once the requests under way are answered
		waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		// Each static singleton field is opened by reflection and set to null.
		for (Field instance : new Field[] { BaseContext.class.getDeclaredField("sInstance"), LocalBroadcastManager.class.getDeclaredField("mInstance") }) {
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** Creates the SDK as the app does, with a listener that records the callbacks' names. */
	private SyvirelApplication startSdk(final List<String> appEvents) {
		// A dynamic proxy serves as the listener: every call adds the method's name to the list
		// and returns null.
		SyvirelApplicationListener listener = (SyvirelApplicationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SyvirelApplicationListener.class }, (proxy, method, args) -> {
					appEvents.add(method.getName());
					return null;
				});
		// The factory proxy answers only createNavigationView, with an overlay that has no views;
		// every other method returns null.
		SyvirelSDKFactory factory = (SyvirelSDKFactory) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { SyvirelSDKFactory.class },
				(proxy, method, args) -> method.getName().equals("createNavigationView") ? new NavigationOverlay(RuntimeEnvironment.getApplication()) : null);
		SyvirelApplication app = SyvirelApplication.createSyvirelApplication(RuntimeEnvironment.getApplication(), listener, factory, CommonLogger.LogLevel.Debug);
		// Runs the work the SDK posted to the main looper while starting, before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
		return app;
	}

	private static LoginScreen openLoginScreen() {
		ActivityController<LoginScreen> screen = Robolectric.buildActivity(LoginScreen.class);
		// The theme is set on the activity before it is created, so it is in place when setup runs
		// onCreate.
		screen.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
		return screen.setup().get();
	}

	@Test
	public void loginWithTheServersPasswordFetchesTokenProfileAndConnections() throws Exception {
		final List<String> appEvents = Collections.synchronizedList(new ArrayList<String>());
		startSdk(appEvents);
		LoginScreen screen = openLoginScreen();
		SyvirelSDKController controller = SyvirelSDKController.getInstance();

		// a wrong password: the token is refused and nothing else is asked
		screen.performLogin(server.getServer() + "#$#driver@example.org", "wrong");
		waitFor(() -> screen.events.contains("failed") && appEvents.contains("syvirelLoginRequired"));
		assertEquals(AppState.NotLoggedIn, controller.getAppState());
		// Only the token request was sent, because a refused grant ends the login.
		assertEquals(1, server.getRequests().size());

		screen.performLogin(server.getServer() + "#$#driver@example.org", "secret1");
		waitFor(() -> screen.events.contains("loggedIn Dana") && appEvents.contains("userDidLogin"));

		List<CarpoolServerStandIn.Request> requests = server.getRequests();
		// The refused token request comes first, then the new token, the profile and the
		// connections, in that order.
		assertEquals(4, requests.size());
		CarpoolServerStandIn.Request token = requests.get(1);
		assertEquals("POST /oauth2/token.json", token.method + " " + token.path);
		// The grant goes as a JSON body holding the password grant fields and the client id.
		JsonObject grant = JsonParser.parseString(token.body).getAsJsonObject();
		assertEquals("password", grant.get("grant_type").getAsString());
		assertEquals("driver@example.org", grant.get("username").getAsString());
		assertEquals("secret1", grant.get("password").getAsString());
		assertEquals("YOUR_CONSUMER_KEY", grant.get("client_id").getAsString());
		assertEquals("en", token.headers.getFirst("Accept-Language"));
		// The token request carries no bearer header; the two requests after it carry the new
		// access token.
		assertNull(token.headers.getFirst("Authorization"));

		// The bearer value comes from the token the controller stored, so it must match what the
		// server issued.
		String bearer = "Bearer " + controller.getUserData().getToken().getAccessToken();
		assertEquals("GET /api/v2/user/profile.json", requests.get(2).method + " " + requests.get(2).path);
		assertEquals(bearer, requests.get(2).headers.getFirst("Authorization"));
		assertEquals("GET /api/v2/user/connections.json", requests.get(3).method + " " + requests.get(3).path);
		assertEquals(bearer, requests.get(3).headers.getFirst("Authorization"));
		// Only the prefix of the user agent is fixed here.
		assertTrue(requests.get(3).headers.getFirst("User-Agent").startsWith("Navigator carpool "));

		assertTrue(controller.isLoggedIn());
		assertEquals("driver@example.org", controller.getUserData().getUsername());
		assertEquals(server.getServer(), controller.getUserData().getServer());
		assertTrue(controller.getUserData().getToken().isValid());
		assertEquals("u1", controller.getUserData().getProfile().getIdent());
		assertEquals("Driver", controller.getUserData().getProfile().getLastname());
		assertFalse(appEvents.contains("userDidLogout"));
	}

	@Test
	public void restartWithAnExpiredTokenRenewsItWithTheRefreshToken() throws Exception {
		// The sleep of 2100 ms below outlasts this lifetime, so the first token runs out before
		// the restart.
		server.setTokenLifetime(2);
		final List<String> appEvents = Collections.synchronizedList(new ArrayList<String>());
		startSdk(appEvents);
		openLoginScreen().performLogin(server.getServer() + "#$#driver@example.org", "secret1");
		waitFor(() -> appEvents.contains("userDidLogin"));
		// Kept so its refresh token can be compared with the one sent at the restart.
		SyvirelToken oldToken = SyvirelSDKController.getInstance().getUserData().getToken();

		// the app is started again after the token ran out; the user data comes from its file
		dropSdk();
		Thread.sleep(2100);
		final List<String> restartEvents = Collections.synchronizedList(new ArrayList<String>());
		// A new event list, so only the callbacks of the second start count.
		startSdk(restartEvents);
		SyvirelSDKController controller = SyvirelSDKController.getInstance();
		// The login comes back from the stored user data, with no login screen.
		waitFor(() -> controller.getAppState() == AppState.LoggedIn && restartEvents.contains("userDidLogin"));

		List<JsonObject> grants = new ArrayList<JsonObject>();
		for (CarpoolServerStandIn.Request request : server.getRequests()) {
			if (request.path.equals("/oauth2/token.json")) {
				grants.add(JsonParser.parseString(request.body).getAsJsonObject());
			}
		}
		// The first grant is the password login; the restart sends just one more, with the refresh
		// token.
		assertEquals(2, grants.size());
		assertEquals("refresh_token", grants.get(1).get("grant_type").getAsString());
		assertEquals(oldToken.getRefreshToken(), grants.get(1).get("refresh_token").getAsString());
		assertFalse(oldToken.getAccessToken().equals(controller.getUserData().getToken().getAccessToken()));
		assertEquals("driver@example.org", controller.getUserData().getUsername());
		assertFalse(restartEvents.contains("syvirelLoginRequired"));
	}

	@Test
	public void routeFromTheNavigationIsOfferedStartedAndFinished() throws Exception {
		final List<String> appEvents = Collections.synchronizedList(new ArrayList<String>());
		SyvirelApplication app = startSdk(appEvents);
		openLoginScreen().performLogin(server.getServer() + "#$#driver@example.org", "secret1");
		waitFor(() -> appEvents.contains("userDidLogin"));
		app.resume();

		// A mandatory start and a mandatory destination, in the order the offer's waypoints must
		// keep.
		app.createRoute(Arrays.asList(waypoint(52.52, 13.40, SyvirelWaypointType.Start), waypoint(52.40, 13.06, SyvirelWaypointType.Destination)));
		// routeCreated alone is not enough: the offer must also be marked live on the server.
		waitFor(() -> appEvents.contains("routeCreated") && server.getOffer("o1").get("live").getAsBoolean());
		JsonObject offer = server.getOffer("o1");
		JsonArray waypoints = offer.getAsJsonArray("waypoints");
		assertEquals(2, waypoints.size());
		assertEquals(52.52, waypoints.get(0).getAsJsonObject().get("lat").getAsDouble(), 1e-9);
		assertEquals(13.06, waypoints.get(1).getAsJsonObject().get("lng").getAsDouble(), 1e-9);
		assertEquals(1, offer.get("price").getAsInt());
		assertTrue(app.hasActiveRide());

		app.startRoute();
		// Checked without waiting, so routeStarted must be called before startRoute returns.
		assertTrue(appEvents.contains("routeStarted"));

		app.finishRoute();
		waitFor(() -> appEvents.contains("routeFinished"));
		// Finishing clears both the offer's active flag and the app's active ride.
		assertFalse(server.getOffer("o1").get("active").getAsBoolean());
		assertFalse(app.hasActiveRide());
		List<String> calls = new ArrayList<String>();
		for (CarpoolServerStandIn.Request request : server.getRequests()) {
			calls.add(request.method + " " + request.path);
		}
		// The offer is posted once, and start and finish follow it in that order. indexOf gives -1
		// for a missing call, which fails the comparisons.
		assertEquals(1, Collections.frequency(calls, "POST /api/v2/user/offers.json"));
		assertTrue(calls.indexOf("PUT /api/v2/user/offers/o1/start.json") > calls.indexOf("POST /api/v2/user/offers.json"));
		assertTrue(calls.indexOf("PUT /api/v2/user/offers/o1/finish.json") > calls.indexOf("PUT /api/v2/user/offers/o1/start.json"));
	}

	@Test
	public void rideSearchAndRelationResponsesAreReadAsSent() {
		SerializationHelper helper = new SerializationHelper();
		// The count names differ from the getters: proposed_match_count gives the available
		// drivers and requested_match_count the requested ones.
		SyvirelRideSearch search = helper.deserializeRideSearchWithSection(
				"{\"ride_search\":{\"id\":\"s1\",\"requested_match_count\":1,\"proposed_match_count\":3}}", false);
		assertEquals(3, search.getNumAvailableDrivers());
		assertEquals(1, search.getNumRequestedDrivers());

		// The relations section comes back as a list with one entry per source.
		Object relations = helper.deserializeRelationArrayWithSection("{\"relations\":[{\"source_id\":\"u1\"},{\"source_id\":\"u2\"}]}");
		assertEquals(2, ((List<?>) relations).size());
	}

	@Test
	public void sectionListShowsElevenClassesAddedAfterItWasSet() {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// Only the views are supplied here, along with a null header comparator and null table
		// header and footer views.
		SeparatedClassTypeListAdapter<TableSectionHeader, Object> adapter = new SeparatedClassTypeListAdapter<TableSectionHeader, Object>() {
			protected Comparator<TableSectionHeader> getHeaderComparator() { return null; }
			protected View getHeaderView(TableSectionHeader section, int number, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
			protected View getCustomView(Object object, int section, int element, View convertView, ViewGroup parent) { return new View(parent.getContext()); }
			protected View getTableHeaderView(View convertView, ViewGroup parent) { return null; }
			protected View getTableFooterView(View convertView, ViewGroup parent) { return null; }
		};
		list.setAdapter(adapter);
		// One section of ten items, each of a different class, added after the list already holds
		// the adapter.
		adapter.addSection(new TableSectionHeader<String, String>("k", "v"), Arrays.<Object>asList(1, 2L, "s", 1.0, 1f, (short) 1, (byte) 1, 'c', true, new StringBuilder()));
		// Each pass tells the list its data changed and lays it out in a 100 by 1000 pixel box.
		for (int i = 0; i < 2; i++) {
			adapter.notifyDataSetChanged();
			list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 100, 1000);
		}
		// One header view plus one view per item gives 1 + 10 = 11 children.
		assertEquals(11, list.getChildCount());
	}

	/**
	 * Every waypoint built here is mandatory.
	 */
	private static SyvirelWaypoint waypoint(double latitude, double longitude, SyvirelWaypointType type) {
		SyvirelWaypoint waypoint = new SyvirelWaypoint();
		waypoint.setCoordinate(new GeoCoordinate(latitude, longitude));
		waypoint.setType(type);
		waypoint.setMandatory(true);
		return waypoint;
	}

	private interface Condition {
		boolean met();
	}

	/** Runs the main looper until the condition holds; the tasks' requests run on their own threads. */
	private static void waitFor(Condition condition) throws InterruptedException {
		// Waits ten seconds at most; between checks of the condition the loop runs the main
		// looper's work and sleeps for 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.met() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A last idle runs the callbacks posted by the final answer. The condition is then checked
		// once more, and the test fails if it still does not hold.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("condition not met in time", condition.met());
	}
}
