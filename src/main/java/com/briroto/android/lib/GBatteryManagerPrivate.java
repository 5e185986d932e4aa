/*
 * Internal battery manager that exposes a GBatteryProvider and a GBatteryListener, runs between
 * start and stop, and controls a wake lock and a keep-awake setting.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBatteryManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.hal.GBatteryListener;
import com.briroto.android.hal.GBatteryProvider;

public interface GBatteryManagerPrivate extends GBatteryManager
{
    GBatteryListener getListener();
    GBatteryProvider getProvider();
    boolean isWakeLockEnabled();
    /**
     * Takes a stop level and a resume level together and returns a boolean result for the pair.
     */
    boolean setBatteryLevels(int stopLevel, int resumeLevel);
    void enableWakeLock(boolean enabled);
    void logBatteryEvent(GTicket ticket);
    void memoryWarningReceived();
    void setKeepAwake();
    void start(GBrirotoPrivate briroto);
    void stop();
    /**
     * The no-argument form takes no inputs, while the overload below is given level, charging and
     * presence directly.
     */
    void updateStatus();
    void updateStatus(int level, boolean charging, boolean present);
}
