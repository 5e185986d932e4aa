package com.rentatec.navigator_select;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the app as Android does and prints each screen it
 * reaches. -Dstart.uri=URI starts it from a VIEW intent instead of the launcher;
 * -Dstart.input="Accept,back" taps the texts (or presses back) in turn; -Dstart.content=none starts
 * it on a device where no content has been downloaded yet.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        final AppRunner runner = new AppRunner(RuntimeEnvironment.getApplication(), System.out);
        if (!"none".equals(System.getProperty("start.content"))) {
            runner.installContent();
        }
        final String uri = System.getProperty("start.uri", "");
        runner.start(uri.isEmpty() ? runner.launcherIntent() : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        for (String step : System.getProperty("start.input", "").split(",")) {
            if (!step.trim().isEmpty()) {
                runner.input(step.trim());
            }
        }
    }
}
