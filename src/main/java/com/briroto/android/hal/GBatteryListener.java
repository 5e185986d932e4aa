/*
 * Receives battery level, charging and presence updates, or a bare notice that the status changed.
 */
package com.briroto.android.hal;

public interface GBatteryListener
{
    void updateStatus(int level, boolean charging, boolean present);
    void updateStatus();
}
