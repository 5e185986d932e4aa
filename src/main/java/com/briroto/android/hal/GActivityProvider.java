/*
 * Source of activity updates that listeners register for at a given interval, where supported.
 */
package com.briroto.android.hal;

public interface GActivityProvider
{
    boolean isSupported();
    void registerUpdates(GActivityListener listener, long interval);
    void removeUpdates(GActivityListener listener);
}
