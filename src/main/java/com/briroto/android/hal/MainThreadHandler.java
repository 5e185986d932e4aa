package com.briroto.android.hal;

import android.os.Handler;

import com.briroto.android.core.GHandler;

/**
 * The thread that constructs this object is treated as the main thread by isMainThread().
 */
final class MainThreadHandler implements GHandler
{
    private Handler handler;
    private Thread thread;

    /**
     * Creates the main thread handler.
     */
    public MainThreadHandler()
    {
        // The no-argument Handler binds to the current thread's Looper, so construct this on that
        // thread.
        handler = new Handler();
        thread = Thread.currentThread();
    }

    /**
     * Creates the main thread handler from an existing android
     * {@link Handler} object.
     *
     * @param hdl The existing android {@link Handler} object
     */
    public MainThreadHandler(Handler hdl)
    {
        handler = hdl;
        thread = Thread.currentThread();
    }

    @Override
    public final void post(Runnable runnable)
    {
        handler.post(runnable);
    }

    @Override
    public final void postDelayed(Runnable runnable, long delay)
    {
        handler.postDelayed(runnable, delay);
    }

    @Override
    public final void cancel(Runnable runnable)
    {
        handler.removeCallbacks(runnable);
    }

    @Override
    public final boolean isMainThread()
    {
        return Thread.currentThread().equals(thread);
    }
}
