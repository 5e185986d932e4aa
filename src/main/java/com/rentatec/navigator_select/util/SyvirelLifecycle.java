/*
 * Process-wide singleton that pairs app background and foreground events: on background it may
 * suspend the Syvirel SDK and records whether it did, and on foreground it resumes only after such
 * a suspend and when the app allows it. Adform tracking is stopped and started on every
 * transition, regardless of Syvirel.
 */
package com.rentatec.navigator_select.util;

import android.app.Activity;

import com.ixridor.adformtrackingsdk.AdformTrackingSdk;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.syvirel.log.SyvirelLogger;

import org.syvirel.sdk.SyvirelApplication;

public final class SyvirelLifecycle {

    private static SyvirelLifecycle instance;
    private boolean wasInBackground;
    private SyvirelApplication syvirel;
    private NaviApp app;

    /**
     * The application argument is used only on the first call; later calls return the existing
     * instance.
     */
    public static SyvirelLifecycle getInstance(NaviApp application) {
        if (instance == null) {
            instance = new SyvirelLifecycle(application);
        }

        return instance;
    }

    private SyvirelLifecycle(NaviApp application) {
        app = application;
        // syvirel may be null, and every use checks it.
        syvirel = app.getSyvirelApplication();
    }

    public final void onAppBackground() {
        if (syvirel != null) {
            // Remembers whether syvirel was suspended, so a resume only follows a suspend.
            wasInBackground = app.shouldSuspendSyvirel();

            if (wasInBackground) {
                SyvirelLogger.log("Application enters background, suspending syvirel");
                syvirel.suspend();
            }
        }

        // Runs even when syvirel is null.
        AdformTrackingSdk.stop();
    }

    public final void onAppForeground(Activity activity) {
        if (wasInBackground && syvirel != null && app.shouldResumeSyvirel()) {
            SyvirelLogger.log("Application returns to foreground, resuming syvirel");
            syvirel.resume();
        }

        AdformTrackingSdk.start(activity);
    }

}
