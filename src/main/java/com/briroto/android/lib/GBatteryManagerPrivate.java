package com.briroto.android.lib;

import com.briroto.android.api.GBatteryManager;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GBatteryListener;
import com.briroto.android.hal.GBatteryProvider;

import java.util.Enumeration;

public interface GBatteryManagerPrivate extends GBatteryManager
{
    Enumeration<Long> getContextKeys();
    GArray<GEventListener> getListeners();
    GBatteryListener getListener();
    GBatteryProvider getProvider();
    Object getContext(long ctx);
    boolean addListener(GEventListener listener);
    boolean hasContext(long ctx);
    boolean isBatteryForce();
    boolean isBatteryLevelGood();
    boolean isBatteryOk();
    boolean isWakeLockEnabled();
    boolean removeListener(GEventListener listener);
    boolean setBatteryLevels(int stopLevel, int resumeLevel);
    void associateContext(long ctx, Object data);
    void clearContext(long ctx);
    void deriveContext(GEventSink rhs);
    void enableWakeLock(boolean enabled);
    void eventsOccurred(GBriroto briroto, int group, int eventCode, Object data);
    void logBatteryEvent(GTicket ticket);
    void memoryWarningReceived();
    void setBatteryForce();
    void setKeepAwake();
    void start(GBrirotoPrivate briroto);
    void stop();
    void updateStatus();
    void updateStatus(int level, boolean charging, boolean present);
}
