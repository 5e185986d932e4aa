/*
 * Runnable posted after a failed fetch; each run asks the watcher to queue another status job.
 */
package com.briroto.android.lib;

final class ServerWatchTask implements Runnable
{
    public ServerWatchTask(ServerWatcher watcher)
    {
        _watcher = watcher;
    }

    public final void run()
    {
        _watcher.fetchStatus();
    }

    private ServerWatcher _watcher;
}
