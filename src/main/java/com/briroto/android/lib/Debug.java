package com.briroto.android.lib;

import android.util.Log;

import com.briroto.android.core.GLocation;
import com.briroto.android.hal.GContextHolder;

///  Logging of the SDK: levels 1 (verbose) to 5 (error), written to the platform log.
public class Debug
{
    private static final String TAG = "Briroto";

    private static int _debugLevel = 3;
    private static int _fileLevel = 6;
    private static int _debugOverride = 0;
    private static int _fileOverride = 0;
    private static GContextHolder _contextHolder;

    public static void init(GContextHolder contextHolder)
    {
        _contextHolder = contextHolder;
    }

    public static void start(GBrirotoPrivate briroto)
    {
        log(1, "[Debug.start] " + briroto.getApiVersionFull());
    }

    public static void stop(GBrirotoPrivate briroto)
    {
        log(1, "[Debug.stop]");
    }

    ///  The lowest level that is logged.
    public static int getLevel()
    {
        return Math.min(getDebugLoggingLevel(), getFileLoggingLevel());
    }

    public static int getDebugLoggingLevel()
    {
        return 0 != _debugOverride ? _debugOverride : _debugLevel;
    }

    public static int getFileLoggingLevel()
    {
        return 0 != _fileOverride ? _fileOverride : _fileLevel;
    }

    ///  Levels sent by the server; a log file name, if given, is not used here.
    public static void updateLevels(int debugLevel, int fileLevel, String logFile)
    {
        if (0 < debugLevel)
        {
            _debugLevel = debugLevel;
        }
        if (0 < fileLevel)
        {
            _fileLevel = fileLevel;
        }
    }

    public static void overrideLoggingLevels(int consoleLevel, int fileLevel)
    {
        _debugOverride = consoleLevel;
        _fileOverride = fileLevel;
    }

    public static void overrideDebugLoggingLevel(int level)
    {
        _debugOverride = level;
    }

    public static void overrideFileLoggingLevel(int level)
    {
        _fileOverride = level;
    }

    public static boolean areSignalHandlersEnabled()
    {
        return false;
    }

    public static void log(int level, String message)
    {
        if (level >= getDebugLoggingLevel())
        {
            Log.println(Math.min(Log.ASSERT, level + 1), TAG, String.valueOf(message));
        }
    }

    public static void ex(Throwable e, boolean report)
    {
        Log.e(TAG, "exception", e);
        if (report)
        {
            reportError(String.valueOf(e), "ex", false);
        }
    }

    public static void ex(String message, boolean report)
    {
        log(5, message);
    }

    public static void reportError(String message, String kind, boolean fatal)
    {
        log(5, "[" + kind + "] " + message);
    }

    public static void dumpPackets(String data)
    {
        log(2, data);
    }

    public static void dumpLocation(GLocation location)
    {
        log(1, "[location] " + location.getLatitude() + "," + location.getLongitude());
    }

    ///  The log file for the given time; none, as this build logs only to the platform log.
    public static String getLogFile(long time)
    {
        return null;
    }

    ///  Log files are not kept here (the file level is off), so there is nothing to upload.
    public static void uploadLogsOnCurrentThread()
    {
        log(1, "[Debug.uploadLogs] no log file");
    }
}
