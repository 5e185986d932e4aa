package com.briroto.android.lib;

import com.briroto.android.hal.GHttpConnection;

/**
 * ConnectionTimeout runable
 */
final class ConnectionTimeout implements Runnable
{
    /**
     * HttpLoader
     */
    final HttpLoader loader;

    /**
     * HTTP connection
     */
    private GHttpConnection connection;

    /**
     * Connection cancellation status
     */
    private boolean cancelled;

    /**
     * Creates ConnectionTimeout
     * @param        loader        owning loader
     * @param        connection    HTTP connection
     */
    public ConnectionTimeout(HttpLoader loader, GHttpConnection connection)
    {
        // run() uses only the connection and the cancelled flag.
        this.loader = loader;
        this.connection = connection;

        cancelled = false;
    }

    /**
     * Disarms timer
     */
    public final void disarm()
    {
        // Only sets a flag; the job stays scheduled until removed from the handler, and once the
        // flag is set run() does nothing.
        cancelled = true;
    }

    /**
     * Closing the connection makes the blocking establish() in the loader return.
     */
    @Override
    public final void run()
    {
        // don't cancel if we completed
        if (!cancelled)
        {
            // nope, we're too late.  close the connection.
            connection.close();
        }
    }
}
