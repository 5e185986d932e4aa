/*
 * Retry timing contract: next wait in milliseconds, connect and read timeouts, a reset and a
 * settable multiplier.
 */
package com.briroto.android.lib;

public interface GBackOffPolicy
{
    int getNextBackOffMillis();
    int getOsConnectTimeout();
    int getOsReadTimeout();
    long getPlatformTimeout();
    void reset();
    void setMultiplier(double multiplier);
}
