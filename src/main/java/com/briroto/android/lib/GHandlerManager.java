/*
 * Schedules and cancels Runnables after a delay, with an active flag and a stop.
 */
package com.briroto.android.lib;

public interface GHandlerManager
{
    void cancel(Runnable runnable);
    void postDelayed(Runnable runnable, long delayTime);
    void setActive(boolean active);
    void stop();
}
