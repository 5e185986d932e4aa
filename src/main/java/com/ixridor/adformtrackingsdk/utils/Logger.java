package com.ixridor.adformtrackingsdk.utils;

import android.util.Log;

/** Writes the SDK's error messages to the log. */
public final class Logger {

    public final void log(String message) {
        Log.e("AdformTrackingSdk", String.valueOf(message));
    }
}
