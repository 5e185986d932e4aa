/*
 * Battery checks plus a force flag that can be set but, in this interface, not cleared. It extends
 * GEventSink, so it also carries listeners and context.
 */
package com.briroto.android.api;

public interface GBatteryManager extends GEventSink
{
    boolean isBatteryOk();
    boolean isBatteryLevelGood();
    boolean isBatteryForce();
    void setBatteryForce();
}
