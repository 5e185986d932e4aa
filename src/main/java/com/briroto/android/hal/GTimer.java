/*
 * A timer that is started and stopped; HalFactory builds it from a runnable, interval and handler.
 */
package com.briroto.android.hal;

public interface GTimer
{
    void start();
    void stop();
}
