package com.rentatec.navigator_select.hmi.syvirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.StartInfoScreenActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.standin.CarpoolServerStandIn;

/**
 * The carpool job: with carpooling switched on, its entry in the settings opens the carpool menu,
 * and logging in there reaches the carpool server that the settings name.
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

    @Test
    public void theCarpoolEntryOfTheSettingsLogsInAtTheServerTheSettingsName() throws Exception {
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

        assertEquals(NaviSyvirelBaseMenuActivity.class, runner.top().getClass());
        assertTrue(SyvirelSDKController.getInstance().isLoggedIn());
        assertEquals("POST /oauth2/token.json", server.getRequests().get(0).method + " " + server.getRequests().get(0).path);
    }
}
