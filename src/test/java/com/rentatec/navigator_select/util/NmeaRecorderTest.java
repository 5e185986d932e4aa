package com.rentatec.navigator_select.util;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.location.LocationManager;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.nk.iface.NK_Coordinates;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NmeaRecorderTest.TestProviders.class)
public class NmeaRecorderTest {

    /** Android's test providers: a location set for one reaches its listeners. */
    @Implements(LocationManager.class)
    public static class TestProviders extends ShadowLocationManager {
        @Implementation
        protected void setTestProviderLocation(String provider, Location location) {
            simulateLocation(provider, location);
        }
    }

    private final NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppRunner.reset(app);
    }

    @Test
    public void aMockScenarioWithAHeadingLineReplaysItsFixes() throws Exception {
        File scenario = new File(app.getCacheDir(), "drive.mock");
        FileWriter writer = new FileWriter(scenario);
        writer.write("time,latitude,longitude\n1000,52.5,13.4\n1020,52.51,13.41\n");
        writer.close();
        app.getSharedPreferences("debug_preferences", 0).edit().putBoolean("scenario_enabled", true)
                .putString("scenario", scenario.getPath()).commit();

        AppRunner runner = AppRunner.toMainMenu(app);
        // the address input starts the GPS, here from the scenario
        runner.input("Enter address");

        NK_Coordinates last = app.getNmeaRecorder().getLastCoordinates();
        assertEquals(52.51f, last.getLatitude(), 0.0001f);
        assertEquals(13.41f, last.getLongitude(), 0.0001f);
    }
}
