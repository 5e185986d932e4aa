/*
 * Posts, delays and cancels Runnables, and tells whether the caller is on the main thread.
 */
package com.briroto.android.core;

public interface GHandler
{
    boolean isMainThread();
    void cancel(Runnable runnable);
    void post(Runnable runnable);
    void postDelayed(Runnable runnable, long delay);
}
