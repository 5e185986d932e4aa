/*
 * Runnable that calls close on the given UrlHttpConnection when it runs, so that close runs on a
 * pool thread.
 */
package com.briroto.android.hal;

final class CloseTask implements Runnable
{
    final UrlHttpConnection connection;

    private CloseTask(UrlHttpConnection conn)
    {
        connection = conn;
    }

    CloseTask(UrlHttpConnection conn, byte unused)
    {
        this(conn);
    }

    @Override
    public final void run()
    {
        connection.close();
    }
}
