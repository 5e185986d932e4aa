package com.rentatec.navigator_select;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.garmin.android.transport.LoopbackHud;
import com.rentatec.navigator_select.hmi.foursquare.FoursquareStandIn;
import com.rentatec.nk.kernel.KernelStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the app as Android does and prints each screen it
 * reaches. -Dstart.uri=URI starts it from a VIEW intent instead of the launcher (-Dstart.type=MIME the
 * type the system gives a content URI), -Dstart.action=ACTION
 * from an intent with that action (as the home-screen widget's buttons do);
 * -Dstart.input="Accept,back,type:TEXT" taps the texts (or presses back, or types TEXT) in turn,
 * "\," standing for a comma within one;
 * -Dstart.content=none starts it on a device where no content has been downloaded yet;
 * -Dstart.settings="name=value,..." sets settings and debug settings first ("true"/"false" as on/off switches);
 * -Dstart.location="LAT,LON;..." gives the device's GPS fixes, one after each step;
 * -Dstart.traffic="ROAD,STREET,FROM,TO,EVENT,LAT,LON;..." gives the kernel's traffic feed. The
 * content server and Foursquare stand-ins run unless -Dchromium.base.url names a content server;
 * the loopback HUD runs at the HUD's address setting, and what it received is printed at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (System.getProperty("chromium.base.url") == null) {
            new ContentServer(RuntimeEnvironment.getApplication()).addDefaults();
        }
        final AppRunner runner = new AppRunner(RuntimeEnvironment.getApplication(), System.out);
        final SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        settings.putString("foursquare_base_url", new FoursquareStandIn("token").baseUrl());
        final LoopbackHud hud = new LoopbackHud();
        settings.putString("hud_address", hud.getAddress());
        settings.putString("adform_tracking_url", "http://127.0.0.1/trackpoint/");
        // the debug settings (GPS recording and scenarios) are a file of their own
        final SharedPreferences.Editor debugSettings = RuntimeEnvironment.getApplication().getSharedPreferences("debug_preferences", Context.MODE_PRIVATE).edit();
        for (String setting : System.getProperty("start.settings", "").split(",")) {
            final String[] nameValue = setting.split("=", 2);
            if (nameValue.length == 2 && nameValue[1].trim().matches("true|false")) {
                settings.putBoolean(nameValue[0].trim(), Boolean.parseBoolean(nameValue[1].trim()));
                debugSettings.putBoolean(nameValue[0].trim(), Boolean.parseBoolean(nameValue[1].trim()));
            } else if (nameValue.length == 2) {
                settings.putString(nameValue[0].trim(), nameValue[1].trim());
                debugSettings.putString(nameValue[0].trim(), nameValue[1].trim());
            }
        }
        settings.commit();
        debugSettings.commit();
        if (!"none".equals(System.getProperty("start.content"))) {
            runner.installContent();
        }
        if (!System.getProperty("start.location", "").isEmpty()) {
            runner.locate(System.getProperty("start.location"));
        }
        if (!System.getProperty("start.traffic", "").isEmpty()) {
            KernelStandIn.traffic(System.getProperty("start.traffic"));
        }
        final String uri = System.getProperty("start.uri", "");
        final String action = System.getProperty("start.action", "");
        runner.start(!uri.isEmpty() ? new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), System.getProperty("start.type"))
                : !action.isEmpty() ? new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName()) : runner.launcherIntent());
        for (String step : System.getProperty("start.input", "").split("(?<!\\\\),")) {
            if (!step.trim().isEmpty()) {
                runner.input(step.trim().replace("\\,", ","));
            }
        }
        final StringBuilder received = new StringBuilder();
        for (byte b : hud.awaitBytes(0, 0)) {
            received.append(String.format(" %02X", b));
        }
        if (received.length() > 0) {
            System.out.println("== the HUD received" + received);
        }
    }
}
