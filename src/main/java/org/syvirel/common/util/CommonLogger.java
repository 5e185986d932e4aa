/*
 * Wraps android.util.Log behind a process-wide minimum level held in the static mLogLevel, which
 * starts at Verbose. Each logging method first asks isLoggingAllowed whether its level's ordinal
 * is at or above that threshold. If not, it returns 0 without logging; otherwise it returns
 * whatever the matching Log call returns. Most methods come in a String-tag form and an Object
 * form that derives the tag through Utils.getTag. Integer priorities from Log are turned into
 * LogLevel by LogLevel.fromInt before the check.
 */
package org.syvirel.common.util;

public class CommonLogger {
	
    /**
     * Computed once at class initialisation; used as the tag for the message setLogLevel writes.
     */
    private static final String TAG = Utils.getTag(CommonLogger.class);
    
    /**
     * Threshold read by every filtered call; changing it affects all later calls in the process.
     */
    private static LogLevel mLogLevel = LogLevel.Verbose;
    
    public static enum LogLevel {
        /**
         * Declaration order is the severity order isLoggingAllowed relies on, so reordering
         * constants changes which messages pass.
         */
        Verbose, Debug, Info, Warn, Error, Assert;
        
        public static LogLevel fromInt(int level) {
        	LogLevel returnVal;
            switch (level) {
                case android.util.Log.VERBOSE:
                	returnVal = Verbose;
                    break;
                case android.util.Log.DEBUG:
                	returnVal = Debug;
                    break;
                case android.util.Log.INFO:
                	returnVal = Info;
                    break;
                case android.util.Log.WARN:
                	returnVal = Warn;
                    break;
                case android.util.Log.ERROR:
                	returnVal = Error;
                    break;
                case android.util.Log.ASSERT:
                	returnVal = Assert;
                    break;
                // Any priority outside Log's six constants maps to Assert, the highest ordinal,
                // which passes every threshold.
                default:
                	returnVal = Assert;
                    break;
            }
            return returnVal;
        }
    }

    public static void setLogLevel(LogLevel level) {
        mLogLevel = level;
        // This confirmation is itself filtered by the new level, so it only appears when the level
        // is Verbose or Debug.
        d(TAG, "Log level set to " + mLogLevel.toString());
    }
    
    public static LogLevel getLogLevel() {
        return mLogLevel;
    }
    
    public static boolean isLoggingAllowed(LogLevel level) {
        // For example, with the threshold at Warn (ordinal 3), Debug (1) is rejected while Error
        // (4) passes.
        return mLogLevel.ordinal() <= level.ordinal() ? true : false;
    }
    
    public static int v(String tag, String msg) {
        if (!isLoggingAllowed(LogLevel.Verbose)) return 0;
        return android.util.Log.v(tag, msg);
    }
    
    public static int v(String tag, String msg, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Verbose)) return 0;
        return android.util.Log.v(tag, msg, tr);
    }
    
    public static int d(String tag, String msg) {
        if (!isLoggingAllowed(LogLevel.Debug)) return 0;
        return android.util.Log.d(tag, msg);
    }
    
    public static int d(String tag, String msg, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Debug)) return 0;
        return android.util.Log.d(tag, msg, tr);
    }
    
    public static int i(String tag, String msg) {
        if (!isLoggingAllowed(LogLevel.Info)) return 0;
        return android.util.Log.i(tag, msg);
    }
    
    public static int i(String tag, String msg, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Info)) return 0;
        return android.util.Log.i(tag, msg, tr);
    }
    
    public static int w(String tag, String msg) {
        if (!isLoggingAllowed(LogLevel.Warn)) return 0;
        return android.util.Log.w(tag, msg);
    }
    
    public static int w(String tag, String msg, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Warn)) return 0;
        return android.util.Log.w(tag, msg, tr);
    }
    
    public static boolean isLoggable(String tag, int level) {
        // Android's per-tag check and this class's threshold must both allow it; level is a Log
        // priority constant, not a LogLevel ordinal.
        return android.util.Log.isLoggable(tag, level) && isLoggingAllowed(LogLevel.fromInt(level));
    }
    
    /**
     * Logs only the throwable, with no message text.
     */
    public static int w(String tag, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Warn)) return 0;
        return android.util.Log.w(tag, tr);
    }
    
    public static int e(String tag, String msg) {
        if (!isLoggingAllowed(LogLevel.Error)) return 0;
        return android.util.Log.e(tag, msg);
    }
    
    public static int e(String tag, String msg, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Error)) return 0;
        return android.util.Log.e(tag, msg, tr);
    }
    
    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }
    
    public static int println(int priority, String tag, String msg) {
        if (!isLoggingAllowed(LogLevel.fromInt(priority))) return 0;
        return android.util.Log.println(priority, tag, msg);
    }
    
    /**
     * When the argument's static type is String, Java picks the String-tag overload at compile
     * time, so these Object versions apply only to other reference types.
     */
    public static int v(Object obj, String msg) {
        if (!isLoggingAllowed(LogLevel.Verbose)) return 0;
        return android.util.Log.v(Utils.getTag(obj), msg);
    }
    
    public static int v(Object obj, String msg, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Verbose)) return 0;
        return android.util.Log.v(Utils.getTag(obj), msg, tr);
    }
    
    public static int d(Object obj, String msg) {
        if (!isLoggingAllowed(LogLevel.Debug)) return 0;
        return android.util.Log.d(Utils.getTag(obj), msg);
    }
    
    public static int d(Object obj, String msg, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Debug)) return 0;
        return android.util.Log.d(Utils.getTag(obj), msg, tr);
    }
    
    public static int i(Object obj, String msg) {
        if (!isLoggingAllowed(LogLevel.Info)) return 0;
        return android.util.Log.i(Utils.getTag(obj), msg);
    }
    
    public static int i(Object obj, String msg, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Info)) return 0;
        return android.util.Log.i(Utils.getTag(obj), msg, tr);
    }
    
    public static int w(Object obj, String msg) {
        if (!isLoggingAllowed(LogLevel.Warn)) return 0;
        return android.util.Log.w(Utils.getTag(obj), msg);
    }
    
    public static int w(Object obj, String msg, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Warn)) return 0;
        return android.util.Log.w(Utils.getTag(obj), msg, tr);
    }
    
    public static boolean isLoggable(Object obj, int level) {
        return android.util.Log.isLoggable(Utils.getTag(obj), level) && isLoggingAllowed(LogLevel.fromInt(level));
    }
    
    public static int w(Object obj, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Warn)) return 0;
        return android.util.Log.w(Utils.getTag(obj), tr);
    }
    
    public static int e(Object obj, String msg) {
        if (!isLoggingAllowed(LogLevel.Error)) return 0;
        return android.util.Log.e(Utils.getTag(obj), msg);
    }
    
    public static int e(Object obj, String msg, Throwable tr) {
        if (!isLoggingAllowed(LogLevel.Error)) return 0;
        return android.util.Log.e(Utils.getTag(obj), msg, tr);
    }
    
    /**
     * Unknown priorities pass the filter through fromInt's Assert fallback and go straight to
     * Log.println.
     */
    public static int println(int priority, Object obj, String msg) {
        if (!isLoggingAllowed(LogLevel.fromInt(priority))) return 0;
        return android.util.Log.println(priority, Utils.getTag(obj), msg);
    }

}
