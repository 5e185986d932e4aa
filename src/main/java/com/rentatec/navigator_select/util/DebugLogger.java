/*
 * Captures the device log into a file by running an external logcat process, and can also clear
 * the log buffer. startLogging reads the debug preferences and picks a file name that is not yet
 * taken. It then turns on the kernel logger through its sysfs files when they exist, launches
 * logcat, and keeps the process in a static field. stopLogging destroys that process and clears
 * the field.
 */
package com.rentatec.navigator_select.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.rentatec.navigator_select.hmi.NaviApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DebugLogger {
    /**
     * The running logcat capture, or null when none was started or it has been stopped;
     * stopLogging is the only place that clears it.
     */
    static Process logProcess = null;

    /**
     * Runs "logcat -c" and blocks until it exits; a failure to start it or an interrupt is
     * swallowed, so the caller gets no sign that clearing failed.
     */
    public final static void clearLogcat() {
        final String[] A = new String[] {
                "/system/bin/logcat", "-c",
        };
        Process P;
        try {
            P = Runtime.getRuntime().exec(A);
            P.waitFor();
        } catch (InterruptedException ignore) {
        } catch (IOException ignore) {}
    }

    /**
     * Index 1 of a fresh stack trace is the frame of the method that called logCaller, and that
     * frame's class and method names go into the builder.
     */
    public final static void logCaller() {
        final StringBuilder sb = new StringBuilder();
        sb.append(new Exception().getStackTrace()[1].getClassName());
        sb.append(": ");
        sb.append(new Exception().getStackTrace()[1].getMethodName());
    }
    
    /**
     * Does nothing unless log_recording_enabled is true and log_filename is set; log_verbosity
     * defaults to D and becomes the "*:" priority filter passed to logcat.
     */
    public final static void startLogging(final Context context) {
        final SharedPreferences settings = context.getSharedPreferences("debug_preferences", Context.MODE_PRIVATE);
        final boolean logging = settings.getBoolean("log_recording_enabled", false);
        if (logging) {
            final String logFileBase = settings.getString("log_filename", null);
            final String verbosity = settings.getString("log_verbosity", "D");

            if (logFileBase != null) {
                String path = NaviApp.getLogDirectory()  + File.separator + logFileBase + ".logcat.log";
                FileOutputStream fos = null;
                int index = 1;
                // Probes suffixes until a free name is found: with base "trip", if trip.logcat.log
                // and trip_1.logcat.log both exist, the capture goes to trip_2.logcat.log.
                while (new File(path).exists()) {
                    path = NaviApp.getLogDirectory() + File.separator + logFileBase + "_" + index + ".logcat.log";
                    index++;
                }
                File dir = new File(NaviApp.getLogDirectory());
                // mkdirs returns false both on failure and when the directory already exists;
                // either way the method carries on and starts logcat.
                if (!dir.mkdirs()) {
                    Log.e("Logger", "failed to mkdirs: " + dir.getName());
                }
                // Both sysfs files are written only if present, and write errors are ignored, so
                // logging still starts on devices that lack them.
                final File enabled = new File("/sys/kernel/logger/log_main/enable");
                if (enabled.exists()) {
                    try {
                        fos = new FileOutputStream(enabled);
                        fos.write('1');
                        fos.close();
                    } catch (IOException ignore) {

                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ignore) {}
                        }
                    }
                }
                final File priorityFile = new File("/sys/kernel/logger/log_main/priority");
                if (priorityFile.exists()) {
                    try {
                        fos = new FileOutputStream(priorityFile);
                        fos.write('2');
                        fos.close();
                    } catch (IOException ignore) {

                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ignore) {}
                        }
                    }
                }
                // logcat itself writes the file named after -f, in threadtime format; the process
                // keeps running after this method returns until stopLogging destroys it.
                String[] A = new String[] {
                    "/system/bin/logcat", "-f", path,  "-v", "threadtime", "*:"+verbosity
                };

                try {
                    logProcess = Runtime.getRuntime().exec(A);
                } catch (IOException ignore) { }
            }
        }
    }
    
    /**
     * With no capture running this does nothing, so repeated calls are harmless.
     */
    public final static void stopLogging() {
        if (logProcess != null) {
            logProcess.destroy();
            logProcess = null;
        }
    }
}
