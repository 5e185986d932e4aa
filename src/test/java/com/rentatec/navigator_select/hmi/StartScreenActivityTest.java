/*
 * Starts the app from the launcher and from its widget, then drives it through the privacy
 * consent, loading its content and the main menu. A local ContentServer is created fresh for each
 * test and serves news, content files and position uploads. Some tests stop the server to check
 * what the app does without a network. tearDown stops the server and resets the shared
 * application, so each test begins at the start screen with nothing accepted.
 */
package com.rentatec.navigator_select.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;

import android.database.Cursor;
import android.preference.PreferenceManager;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.ContentServer;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.fcd.FcdManager;
import com.rentatec.navigator_select.hmi.widget.NaviWidgetProvider;
import com.rentatec.navigator_select.provider.NaviContract;
import com.rentatec.navigator_select.util.image.ImageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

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
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        app = (NaviApp) RuntimeEnvironment.getApplication();
        // A new content server is made for each test, and tearDown stops it again.
        server = new ContentServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
        AppRunner.reset(app);
    }

    private AppRunner start() {
        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        // The launcher intent has to open the start screen first; every test here begins from it.
        runner.start(runner.launcherIntent());
        assertEquals(StartScreenActivity.class, runner.top().getClass());
        return runner;
    }

    /** The intro shows once in a process's life; its OK leads on to the main menu. */
    private static void closeIntro(AppRunner runner) {
        // Only a process's first start shows the intro, so OK is pressed only when the intro is
        // actually on top.
        if (runner.top() instanceof StartInfoScreenActivity) {
            runner.input("OK");
        }
        assertEquals(MainMenuActivity.class, runner.top().getClass());
    }

    @Test
    public void acceptingThePrivacyConsentLoadsTheKernelAndOpensTheMainMenu() throws Exception {
        // The news item expires 86400000 ms (one day) after now, so it is still current when the
        // start fetches it.
        server.addNews("7", "Speed cameras", "New cameras", System.currentTimeMillis() + 86400000L);
        final AppRunner runner = start();
        runner.installContent();
        // The content is installed, but the kernel stays unloaded until the consent is accepted.
        assertFalse(app.isInitialized());

        runner.input("Accept");
        // Accepting stores eula_privacy as true in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("eula_privacy", false));
        assertTrue(app.isInitialized());
        closeIntro(runner);

        // on the way the start fetched the server's news into the provider, beside its fixed entry
        final Cursor news = app.getContentResolver().query(NaviContract.NavigationOrigin.CONTENT_URI, new String[] { "mid", "title" }, null, null,
                "mid DESC");
        // Sorting by mid DESC puts the fixed entry first and the fetched item second, two rows in
        // all.
        assertEquals(2, news.getCount());
        news.moveToFirst();
        assertEquals("99998877111111", news.getString(0));
        news.moveToNext();
        assertEquals("Speed cameras", news.getString(1));
        news.close();
    }

    @Test
    public void decliningThePrivacyConsentEndsTheApp() {
        final AppRunner runner = start();
        runner.input("Decline");
        assertNull(runner.top());
        assertFalse(app.isInitialized());
    }

    @Test
    public void withoutItsContentTheAppDownloadsWhatTheServerListsAndThenStarts() throws Exception {
        // The server lists every image file the ImageManager expects, each under data/<name> with
        // placeholder bytes.
        for (String name : ImageManager.imageFileNames) {
            server.addContent(name, "data/" + name, "image".getBytes());
        }

        final AppRunner runner = start();
        runner.input("Accept");
        assertFalse(app.isInitialized());
        // Without content the kernel does not start; it reports error code 3, and the app asks how
        // to download.
        assertEquals(3, app.getInitErrorCode());
        assertEquals(SelectDownloadModeActivity.class, runner.top().getClass());

        runner.input("Download");
        runner.input("OK");
        // After the download the first listed image exists under the data path, and the kernel
        // then loads.
        assertTrue(new File(NaviApp.getDataPath() + File.separator + ImageManager.imageFileNames[0]).isFile());
        assertTrue(app.isInitialized());
        closeIntro(runner);
    }

    @Test
    public void withoutAContentServerTheDownloadTellsThatThereIsNoNetwork() {
        // The server is stopped before the start, so the download has nothing to reach.
        server.stop();
        final AppRunner runner = start();
        runner.input("Accept");
        runner.input("Download");
        assertEquals(ConfirmScreen.class, runner.top().getClass());
        // The confirm screen receives its text through the text_message extra.
        assertEquals(app.getString(R.string.TXT_ALERT_NO_NETWORK), runner.top().getIntent().getStringExtra("text_message"));
    }

    @Test
    public void theWidgetsNearbyButtonStartsTheAppWhichOpensThePlacesNearbyAfterTheConsent() throws Exception {
        final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        final int widget = shadowOf(widgets).createWidget(NaviWidgetProvider.class, R.layout.widget);
        shadowOf(widgets).getViewFor(widget).findViewById(R.id.widget_nearby).performClick();

        final AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        runner.start(shadowOf(app).getNextStartedActivity());
        assertEquals(StartScreenActivity.class, runner.top().getClass());
        runner.input("Accept");
        // After the consent, the widget's entry goes straight to the POI menu instead of the main
        // menu.
        assertEquals(PoiMenuActivity.class, runner.top().getClass());
    }

    /**
     * With the consent the popup takes (behind the kernel's FCD feature) the positions go to the
     * content server; one it could not take goes again with the next.
     */
    @Test
    public void withTheFcdConsentThePositionsGoToTheContentServer() throws Exception {
        final AppRunner runner = start();
        runner.installContent();
        runner.input("Accept");
        closeIntro(runner);
        // what the popup's Accept does
        final FcdManager fcd = new FcdManager(app);
        fcd.setConsentGiven(true);
        fcd.setEnabled(true);
        app.startFcd();

        // With internet use switched off, this first fix is not sent yet.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_internet_connection_new", false).commit();
        runner.fix(52.5, 13.25, 0f);
        // Once internet use is on again, the next fix carries the held position along.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("use_internet_connection_new", true).commit();
        runner.fix(52.25, 13.5, 0f);
        runner.fix(52.75, 13.75, 0f);
        // The server receives all three positions in fix order, the held one first. The third
        // field of each comes from fix's last argument.
        assertEquals(Arrays.asList("52.5,13.25,0", "52.25,13.5,0", "52.75,13.75,0"), server.positions);
    }
}
