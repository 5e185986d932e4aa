package com.briroto.android.hal;

import android.util.Log;

///  Reports crashes: once made, it sees every uncaught exception first (handle), then lets the
///  platform's handler end the app as before.
public abstract class ErrorReporterBase
{
    protected ErrorReporterBase()
    {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
        {
            public void uncaughtException(Thread thread, Throwable error)
            {
                handle(Log.getStackTraceString(error));
                if (null != previous)
                {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    ///  Reports the crash with its stack trace.
    public abstract void handle(String message);
}
