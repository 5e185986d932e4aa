package com.rentatec.navigator_select.hmi.syvirel.log;

import org.syvirel.common.util.CommonLogger;

/**
 * The app's log of its carpool (Syvirel) events, written through the carpool part's logger.
 */
public final class SyvirelLogger {

    private static final String TAG = "NaviSyvirel";

    public static void log(String message) {
        CommonLogger.d(TAG, message);
    }
}
