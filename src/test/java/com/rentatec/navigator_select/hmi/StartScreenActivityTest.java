package com.rentatec.navigator_select.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.rentatec.navigator_select.AppRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start job, from the launcher through the privacy consent and the kernel's loading.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenActivityTest {

    private NaviApp app;
    private AppRunner runner;

    @Before
    public void setUp() {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
    }

    @After
    public void tearDown() {
        app.shutdown();
    }

    @Test
    public void acceptingThePrivacyConsentLoadsTheKernelAndOpensTheMainMenu() throws Exception {
        runner.installContent();
        runner.start(runner.launcherIntent());
        assertEquals(StartScreenActivity.class, runner.top().getClass());
        assertFalse(app.isInitialized());

        runner.input("Accept");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("eula_privacy", false));
        assertTrue(app.isInitialized());
        assertEquals(StartInfoScreenActivity.class, runner.top().getClass());

        runner.input("OK");
        assertEquals(MainMenuActivity.class, runner.top().getClass());
    }

    @Test
    public void decliningThePrivacyConsentEndsTheApp() {
        runner.start(runner.launcherIntent());
        runner.input("Decline");
        assertNull(runner.top());
        assertFalse(app.isInitialized());
    }

    @Test
    public void aKernelWithoutItsDataOffersTheDownloadInsteadOfTheMenu() {
        runner.start(runner.launcherIntent());
        runner.input("Accept");
        assertFalse(app.isInitialized());
        assertEquals(3, app.getInitErrorCode());
        assertEquals(SelectDownloadModeActivity.class, runner.top().getClass());
    }
}
