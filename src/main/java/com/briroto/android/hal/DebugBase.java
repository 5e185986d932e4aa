package com.briroto.android.hal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.briroto.android.lib.Debug;
import com.briroto.android.lib.GBrirotoPrivate;

///  Debugging aids of the platform layer.
public class DebugBase
{
    private static final String TAG = "Briroto";

    ///  Writes a line to the console, as an error if asked.
    public static void writeConsole(boolean error, String text)
    {
        Log.println(error ? Log.ERROR : Log.DEBUG, TAG, String.valueOf(text));
    }

    public static void dumpIntent(Intent intent)
    {
        StringBuilder sb = new StringBuilder("[intent] ").append(intent.getAction());
        Bundle extras = intent.getExtras();
        if (null != extras)
        {
            for (String key : extras.keySet())
            {
                sb.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        Debug.log(2, sb.toString());
    }

    ///  Logs the memory use, with the given label.
    public static void logMemory(String label)
    {
        Runtime runtime = Runtime.getRuntime();
        Debug.log(1, "[memory] " + (null == label ? "" : label + " ") + ((runtime.totalMemory() - runtime.freeMemory()) / 1024) + " KB used of " + (runtime.maxMemory() / 1024) + " KB");
    }

    ///  Adds the platform lines to a diagnostic report.
    public static void appendReport(Context context, StringBuilder report)
    {
        report.append("\nOS: Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(')');
        report.append("\nDevice: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL);
        report.append("\nApp: ").append(Platform.getAppId(context)).append(' ').append(Platform.getAppVersion(context));
    }

    ///  There is no debug view on this platform; the SDK's state is logged instead.
    public static void showDebugView(GBrirotoPrivate briroto)
    {
        Debug.log(3, "[debug] started=" + briroto.isStarted() + " active=" + briroto.isActive() + " account=" + briroto.hasUserAccount());
    }
}
