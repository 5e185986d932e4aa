/*
 * Checks both directions of the GPS fix recorder. One test replays a mock scenario file named in
 * the debug preferences, and the other writes live fixes to a mock file named there. Each test
 * leaves the app to tearDown's reset.
 */
package com.rentatec.navigator_select.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.nk.iface.NK_Coordinates;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NmeaRecorderTest {

    private final NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppRunner.reset(app);
    }

    @Test
    public void aMockScenarioWithAHeadingLineReplaysItsFixes() throws Exception {
        File scenario = new File(app.getCacheDir(), "drive.mock");
        FileWriter writer = new FileWriter(scenario);
        // A header line, then two fixes with times 1000 and 1020; the replay has to skip the
        // header.
        writer.write("time,latitude,longitude\n1000,52.5,13.4\n1020,52.51,13.41\n");
        writer.close();
        // commit so the settings are stored before the main menu starts the GPS.
        app.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE).edit().putBoolean("scenario_enabled", true)
                .putString("scenario", scenario.getPath()).commit();

        AppRunner runner = AppRunner.toMainMenu(app);
        // the address input starts the GPS, here from the scenario
        runner.input("Enter address");

        // The last fix is the second line's 52.51,13.41, which shows the replay ran to the end of
        // the file.
        NK_Coordinates last = app.getNmeaRecorder().getLastCoordinates();
        assertEquals(52.51f, last.getLatitude(), 0.0001f);
        assertEquals(13.41f, last.getLongitude(), 0.0001f);
    }

    @Test
    public void aStartWithRecordingOnWritesTheFixesToItsMockFile() throws Exception {
        app.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE).edit().putBoolean("log_recording_enabled", true)
                .putString("log_filename", "trip1").commit();

        // the kernel loader's thread starts the recorder
        AppRunner runner = AppRunner.toMainMenu(app);
        runner.fix(52.52, 13.405, 0);
        runner.fix(52.53, 13.41, 0);

        // The file name is log_filename with .mock appended, inside the app's GPS log directory.
        String recorded = new String(Files.readAllBytes(new File(NaviApp.getGpsLogDirectory(), "trip1.mock").toPath()));
        // Each fix is written as time, latitude and longitude, one per line, in the order the
        // fixes came and with no header line.
        assertTrue(recorded, recorded.matches("\\d+,52\\.52,13\\.405\n\\d+,52\\.53,13\\.41\n"));
    }
}
