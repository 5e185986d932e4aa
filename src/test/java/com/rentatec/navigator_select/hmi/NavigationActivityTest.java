package com.rentatec.navigator_select.hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentatec.navigator_select.AppRunner;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.sound.AudioPlaybackThread;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Route guidance: the route from the device's position to the destination, and the guidance state
 * the app's parts read while it runs.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    private final NaviApp app = (NaviApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppRunner.reset(app);
    }

    /** What the app answers a smartwatch's request with. */
    private Intent ask(String request) {
        app.sendBroadcast(new Intent("android.intent.action.smartwatch." + request));
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** Navigates from a geo link to Munich, the device's GPS at the fixes given (Berlin), if any. */
    private AppRunner navigate(String... fixes) throws Exception {
        AppRunner runner = new AppRunner(app, new PrintStream(new ByteArrayOutputStream()));
        runner.installContent();
        for (String fix : fixes) {
            runner.locate(fix);
        }
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:48.137,11.575")));
        runner.input("Accept");
        runner.input("Start navigation");
        return runner;
    }

    @Test
    public void navigationGuidesFromTheDevicesPosition() throws Exception {
        AppRunner runner = navigate("52.52,13.405");

        // Berlin to Munich, at the stand-in's 100 km/h
        assertEquals("Route: 504.3 km, 5:03 h", ((TextView) runner.top().findViewById(R.id.status)).getText().toString());
        assertTrue(app.isNavigationActive());
        assertEquals(504300, NavigationState.getInstance().getDistanceToFinalTarget().getValue(), 100);
        assertTrue(ask("MODE_REQUEST").getBooleanExtra("sw_non_pedestrian_nav", false));
        Intent gps = ask("GPS_INFO_REQUEST");
        assertEquals(52.52f, gps.getFloatExtra("sw_latitude", 0), 1e-4f);
        assertEquals(13.405f, gps.getFloatExtra("sw_longitude", 0), 1e-4f);
    }

    /** The smartwatch's position answer reaches only an app that holds the location permission. */
    @Test
    public void thePositionReachesOnlyAppsWithTheLocationPermission() throws Exception {
        navigate("52.52,13.405");
        final List<String> received = new ArrayList<String>();
        for (final String permission : new String[] { "none", Manifest.permission.ACCESS_FINE_LOCATION }) {
            final PackageInfo other = new PackageInfo();
            other.packageName = "watch." + permission;
            other.requestedPermissions = new String[] { permission };
            other.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
            shadowOf(app.getPackageManager()).installPackage(other);
            app.createPackageContext(other.packageName, 0).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    received.add(permission);
                }
            }, new IntentFilter("android.intent.action.smartwatch.GPS_INFO_RESPONSE"));
        }
        ask("GPS_INFO_REQUEST");
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), received);
    }

    /** During navigation the advice is spoken, and the Volume dialog's volume keys turn the speech up. */
    @Test
    public void theVolumeDialogTurnsTheSpeechUpDuringNavigation() throws Exception {
        AppRunner runner = navigate("52.52,13.405");
        // the advice was spoken, and its speech has ended
        assertTrue(AudioPlaybackThread.getInstance().isAlive());
        assertFalse(AudioPlaybackThread.getInstance().isPlaying());
        runner.input("Volume");
        runner.input("Mute");
        assertEquals(0f, NaviApp.getNaviKernel().getAudioSystem().getVolume(), 0f);

        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(1f, NaviApp.getNaviKernel().getAudioSystem().getVolume(), 0f);
        assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.mute)).isChecked());
    }

    /** A volume key pressed and released in the Volume dialog turns the volume up one step. */
    @Test
    public void aVolumeKeyInTheVolumeDialogTurnsTheVolumeUpOneStep() throws Exception {
        AppRunner runner = navigate("52.52,13.405");
        runner.input("Volume");
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);

        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
    }

    /** Reaching the destination ends the guidance. */
    @Test
    public void guidanceEndsAtTheDestination() throws Exception {
        AppRunner runner = navigate("52.52,13.405");
        runner.fix(48.137, 11.575, 0);

        assertTrue(NavigationState.getInstance().isDestinationReached());
        assertFalse(app.isNavigationActive());
    }

    /** Before the GPS has a fix there is no route, nor a public transport trip. */
    @Test
    public void withoutAFixThereIsNoRoute() throws Exception {
        AppRunner runner = navigate();
        assertEquals("No route could be found.", ((TextView) runner.top().findViewById(R.id.status)).getText().toString());
        assertFalse(app.isNavigationActive());

        runner.input("back");
        runner.start(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:48.137,11.575")));
        runner.input("Public transport");
        runner.input("OK");
        assertEquals("No destination given.", ((TextView) runner.top().findViewById(R.id.message)).getText().toString());
    }
}
