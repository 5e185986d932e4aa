/*
 * Runnable that uploads the debug logs on whichever thread runs it, by calling
 * Debug.uploadLogsOnCurrentThread; the byte argument of the package constructor is ignored.
 */
package com.briroto.android.lib;

final class LogUploadTask
    implements Runnable
{
    private LogUploadTask()
    {
    }

    // Package-visible entry point to the private constructor
    LogUploadTask(byte unused)
    {
        this();
    }

    //=========================================================================
    // Runnable Interface
    //=========================================================================

    @Override
    public final void run()
    {
        Debug.uploadLogsOnCurrentThread();
    }
}
