/*
 * Reports battery state, holds a wake lock on request, and feeds one listener between start and
 * stop.
 */
package com.briroto.android.hal;

public interface GBatteryProvider
{
    boolean isPlugged();
    boolean isPresent();
    int getLevel();
    void acquireWakeLock();
    void releaseWakeLock();
    void setBatteryListener(GBatteryListener listener);
    void start();
    void stop();
}
