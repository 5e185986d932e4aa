/*
 * Keeps one process-wide cached thread pool, created lazily by instance(), to which callers submit
 * blocking tasks and get back a Future.
 */
package com.briroto.android.hal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

///  The threads on which the platform layer does its blocking work (sockets, contacts, calendar).
final class BrirotoThreadPool
{
    private static BrirotoThreadPool _instance;

    private final ExecutorService _executor = Executors.newCachedThreadPool(new ThreadFactory()
    {
        public Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable, "briroto-pool");
            // Daemon threads do not keep the process from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Synchronized so that two threads calling it first cannot create two pools.
     */
    static synchronized BrirotoThreadPool instance()
    {
        if (null == _instance)
        {
            _instance = new BrirotoThreadPool();
        }
        return _instance;
    }

    Future<?> submit(Runnable task)
    {
        return _executor.submit(task);
    }
}
