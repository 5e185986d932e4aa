package org.syvirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.control.core.SyvirelBaseControlContext.AppState;
import org.syvirel.sdk.SyvirelApplication;
import org.syvirel.sdk.SyvirelApplicationListener;
import org.syvirel.sdk.SyvirelSDKFactory;
import org.syvirel.sdk.activity.SyvirelBaseLoginActivity;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.sdk.overlay.nview.SyvirelNavigationView;
import org.syvirel.standin.CarpoolServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class SyvirelLoginTest {

	/** The login screen an app derives from the SDK's base, with no views of its own. */
	public static class LoginScreen extends SyvirelBaseLoginActivity {

		@Override
		protected int getLayoutId() {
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
		}

		@Override
		public void userLoginFailed(Throwable t) {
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

	private CarpoolServerStandIn server;

	@Before
	public void startServer() throws Exception {
		server = new CarpoolServerStandIn();
		server.addUser("driver@example.org", "secret1", "Dana", "Driver");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void loginWithTheServersPasswordFetchesTokenProfileAndConnections() throws Exception {
		final List<String> appEvents = Collections.synchronizedList(new ArrayList<String>());
		SyvirelApplicationListener listener = (SyvirelApplicationListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SyvirelApplicationListener.class }, (proxy, method, args) -> {
					appEvents.add(method.getName());
					return null;
				});
		SyvirelSDKFactory factory = (SyvirelSDKFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SyvirelSDKFactory.class },
				(proxy, method, args) -> method.getName().equals("createNavigationView") ? new NavigationOverlay(RuntimeEnvironment.getApplication()) : null);
		SyvirelApplication.createSyvirelApplication(RuntimeEnvironment.getApplication(), listener, factory, CommonLogger.LogLevel.Debug);
		shadowOf(Looper.getMainLooper()).idle();
		// the screen is not started: the support library's own R is not in the build yet
		LoginScreen screen = new LoginScreen();
		SyvirelSDKController controller = SyvirelSDKController.getInstance();

		// a wrong password: the token is refused and nothing else is asked
		screen.performLogin(server.getServer() + "#$#driver@example.org", "wrong");
		waitFor(() -> appEvents.contains("syvirelLoginRequired"));
		assertEquals(AppState.NotLoggedIn, controller.getAppState());
		assertEquals(1, server.getRequests().size());

		screen.performLogin(server.getServer() + "#$#driver@example.org", "secret1");
		waitFor(() -> appEvents.contains("userDidLogin"));

		List<CarpoolServerStandIn.Request> requests = server.getRequests();
		assertEquals(4, requests.size());
		CarpoolServerStandIn.Request token = requests.get(1);
		assertEquals("POST /oauth2/token.json", token.method + " " + token.path);
		JsonObject grant = JsonParser.parseString(token.body).getAsJsonObject();
		assertEquals("password", grant.get("grant_type").getAsString());
		assertEquals("driver@example.org", grant.get("username").getAsString());
		assertEquals("secret1", grant.get("password").getAsString());
		assertEquals("YOUR_CONSUMER_KEY", grant.get("client_id").getAsString());
		assertEquals("en", token.headers.getFirst("Accept-Language"));
		assertNull(token.headers.getFirst("Authorization"));

		String bearer = "Bearer " + controller.getUserData().getToken().getAccessToken();
		assertEquals("GET /api/v2/user/profile.json", requests.get(2).method + " " + requests.get(2).path);
		assertEquals(bearer, requests.get(2).headers.getFirst("Authorization"));
		assertEquals("GET /api/v2/user/connections.json", requests.get(3).method + " " + requests.get(3).path);
		assertEquals(bearer, requests.get(3).headers.getFirst("Authorization"));
		assertTrue(requests.get(3).headers.getFirst("User-Agent").startsWith("syvirel rentatec sdk "));

		assertTrue(controller.isLoggedIn());
		assertEquals("driver@example.org", controller.getUserData().getUsername());
		assertEquals(server.getServer(), controller.getUserData().getServer());
		assertTrue(controller.getUserData().getToken().isValid());
		assertEquals("u1", controller.getUserData().getProfile().getIdent());
		assertEquals("Driver", controller.getUserData().getProfile().getLastname());
		assertFalse(appEvents.contains("userDidLogout"));
	}

	private interface Condition {
		boolean met();
	}

	/** Runs the main looper until the condition holds; the tasks' requests run on their own threads. */
	private static void waitFor(Condition condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.met() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("condition not met in time", condition.met());
	}
}
