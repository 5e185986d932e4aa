/*
 * A location source that can be started and stopped, is given a listener and applies profiles.
 */
package com.briroto.android.core;

public interface GLocationProvider
{
    /**
     * It also gives the last known fix on request.
     */
    boolean isStarted();
    void start();
    void stop();
    GLocation getLastKnownLocation();
    void setLocationListener(GLocationListener listener);
    void applyProfile(GLocationProfile profile);
}
