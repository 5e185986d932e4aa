package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GBatteryListener;
import com.briroto.android.hal.GBatteryProvider;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GTimer;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Tracks the battery level against stop and resume thresholds with hysteresis, lets the user force
 * operation while low, and keeps the device awake while there is work.
 */
final class BatteryManagerImpl
    implements GBatteryListener,   // listener object to update the state
               GBatteryManagerPrivate
{
    private int levelLow = 0;               // low threshold set by user
    private int levelHigh = 100;            // high threshold set by user
    private int lastLevel = -1;             // last updated level
    private boolean levelGood;              // whether the current level is good
    private boolean forced;                 // set according to user's choice, only true is level is low
    private boolean plugged;                // last known charging state
    private boolean wakeLockEnabled;
    private CommonSink listeners;
    private GBrirotoPrivate briroto;
    private GTimer watchdogTimer;

    private GBatteryProvider batteryProvider;

    /**
     * Constructor for the BatteryManager Class.
     */
    public BatteryManagerImpl() {
        listeners = new CommonSink(Helpers.staticString("BatteryManager"));
        levelGood = true;
        forced = false;
        plugged = false;
        wakeLockEnabled = true;
    }

    /**
     * Set battery limits which will determine when posting or location
     * services should stop. Reaching the stop level while not charging
     * stops posting and location, which can be overridden through
     * setBatteryForce().
     *
     * @param stopLevel Battery level percentage at which posting or
     *        location services should stop.
     *
     * @param resumeLevel Battery level percentage when library is
     *        allowed to resume operation.
     *
     * @return true if the values are valid and the battery levels set,
     *         false if one of the parameters doesn't have a valid value.
     */
    @Override
    public final boolean setBatteryLevels(final int stopLevel, final int resumeLevel)
    {
        // Both values must be in 0..100, and stop must not exceed resume; equal values are
        // accepted.
        if ((stopLevel < 0) || (stopLevel > 100) ||
            (resumeLevel < 0) || (resumeLevel > 100) ||
            (stopLevel > resumeLevel))
        {
            return false;
        }
        levelLow = stopLevel;
        levelHigh = resumeLevel;
        // update the battery status according to the new levels
        if (null != batteryProvider) {
            // Re-evaluated at once when started; before start() the levels take effect on the
            // first update.
            updateStatus(batteryProvider.getLevel(), batteryProvider.isPlugged(), batteryProvider.isPresent());
        }
        return true;
    }
    
    /**
     * Indicates whether battery level is good so that the location
     * manager and the posting can resume sharing.
     *
     * @return true if battery level is currently good for sharing,
     *         false otherwise.
     */
    @Override
    public final boolean isBatteryLevelGood() {
        return levelGood;
    }
    
    /**
     * Returns whether battery level is in good state or user has
     * forced operation.
     *
     * @return true if battery level is currently good or user has
     *         forced operation, false otherwise.
     */
    @Override
    public final boolean isBatteryOk() {
        // forced is set only while the level is not good and is cleared when it recovers.
        return levelGood || forced;
    }

    /**
     * Return whether user has forced services to sharing.
     *
     * @return true whether user has forced service to share
     */
    @Override
    public final boolean isBatteryForce() {
        return forced;
    }

    /**
     * Invoke this method to indicate that the user wishes to override
     * the low battery limits and continue location tracking and
     * posting. The override is reset once the battery level is good again.
     */
    @Override
    public final void setBatteryForce() {
        // No-op before start(), while the level is good, or when already forced.
        if ((null != briroto) && !levelGood && !forced) {
            forced = true;
            if (briroto.okToPost()) {
                // post collected locations now
                briroto.getServerPost().doPost();
            }
            // notify client code
            eventsOccurred(briroto, 6, 1, null);
            // log change to diagnostics
            logBatteryEvent(null);
        }
    }

    /**
     * Returns whether the SDK is using a wake lock when running.
     *
     * @return whether the SDK is using a wake lock when running or not
     */
    @Override
    public final boolean isWakeLockEnabled() {
        return wakeLockEnabled;
    }

    /**
     * Enables or disables the use of a wake lock while the SDK keeps the device awake.
     *
     * @param enabled Enables or disables support for the wake lock.
     */
    @Override
    public final void enableWakeLock(boolean enabled) {
        if ((null != briroto) && (enabled != wakeLockEnabled)) {
            wakeLockEnabled = enabled;
            setKeepAwake();
        }
    }

    /**
     * Control the Briroto application so the platform knows whether it should
     * be kept awake based on the state of the device.
     */
    @Override
    public final void setKeepAwake() {
        // Must run only between start() and stop(), since briroto and batteryProvider are read
        // here.
        GServerPost post = briroto.getServerPost();
        // we should be awake if:
        // - we are sharing (then the ticket will have locations)
        // - OR we have pending locations to post
        // - AND the battery level is ok
        boolean wake = (isBatteryOk() && (briroto.isSharing() || post.haveLocationsToPost()));
        // if we need to be awake, keep the platform awake as well
        if (wake) {
            if (wakeLockEnabled) {
                // if wake lock not enabled it will not acquire it
                batteryProvider.acquireWakeLock();
            } else {
                batteryProvider.releaseWakeLock();
            }
            // if the watchdog timer isn't running, turn it on
            if (null == watchdogTimer) {
                Debug.log(1, "[BatteryManager.startWatchdogTimer]");
                // Created once and reused while awake; only stopWatchdogTimer() clears it.
                watchdogTimer = HalFactory.createTimer(new SharingStateTask(briroto), 30000L, briroto.getHandler());
                watchdogTimer.start();
            }
        }
        // we should not be awake if battery is low or neither sharing nor trying to post locations
        if (!wake) {
            batteryProvider.releaseWakeLock();
            // shutdown the watchdog timer
            stopWatchdogTimer();
        }
    }

    /**
     * This function shall be invoked by concrete BatteryProvider
     * implementation whenever battery status changes. This is where
     * we should recalculate battery state and react accordingly.
     *
     * @param level current battery level
     *
     * @param charging current charging status
     *
     * @param present current battery presence status
     */
    @Override
    public final void updateStatus(int level, boolean charging, boolean present) {
        // Ignored before start() and for negative levels.
        if ((null == briroto) || (level < 0)) {
            return;
        }
        // if we're below low threshold or exceeded high threshold,
        // proceed with further checks and re-evaluate state
        boolean pastLow = (level <= levelLow);
        boolean pastHigh = (level >= levelHigh);
        // Between the thresholds the previous state is kept. With 20 and 40, a level falling to 25
        // stays good, 20 turns bad, 30 stays bad, and 40 turns good again.
        boolean good = levelGood;
        // we should allow charging to bypass the usual high threshold rules
        if ((pastHigh || charging || !present || (0 == levelLow))) {
            good = true;
        }
        // stop when below the low threshold on a present battery that isn't charging
        if (pastLow && !charging && present && (levelLow > 0)) {
            // The two rules conflict only when both thresholds equal the level without charging;
            // then this stop rule wins.
            good = false;
        }
        // check if the good state has changed
        if (good != levelGood) {
            // good state has changed
            levelGood = good;
            // if battery level is good again, reset user override
            if (levelGood) {
                forced = false;
                // post any locations now
                briroto.getServerPost().doPost();
            }
            // start or stop location manager
            briroto.startStopLocation();
            // log change in battery level status
            Debug.log(3, "[BatteryManager.updateStatus] Changed");
            // notify all observers
            eventsOccurred(briroto, 6, 1, null);
            // log change to diagnostics
            logBatteryEvent(null);
        } else if ((-1 == lastLevel) || (Math.abs(level - lastLevel) >= 2)) {
            // save the level, and inform diagnostics of new state
            lastLevel = level;
            // log change to diagnostics
            logBatteryEvent(null);
        }
        // check if the plugged status changed
        if (plugged != charging) {
            // restart stop/start location manager because of battery charging
            briroto.startStopLocation();
        }
        // save the last plugged state
        plugged = charging;
    }
    
    /**
     * This is called anytime OS issues a low-memory warning to the application.
     */
    @Override
    public final void memoryWarningReceived() {
        if (null != briroto) {
            // allocate a primitive
            GPrimitive prim = new Primitive(2);
            prim.put(Helpers.staticString("state"), Helpers.staticString("low"));
            prim.put(Helpers.staticString("platform"), Helpers.staticString((briroto.isActive())? "active" : "inactive"));
            // log the memory warning
            briroto.getDiagnosticsManager().logEvent(Helpers.staticString("memory"), prim);
        }
    }

    @Override
    public final void start(GBrirotoPrivate briroto) {
        this.briroto = briroto;
        GContextHolder contextHolder = this.briroto.getContextHolder();
        batteryProvider = HalFactory.createBatteryProvider(contextHolder.getContext());
        // The listener is attached before start() so no early update is lost; the initial update
        // always logs because lastLevel is -1.
        batteryProvider.setBatteryListener(Helpers.wrapThis(this));
        batteryProvider.start();
        // initialize the state
        updateStatus(batteryProvider.getLevel(), batteryProvider.isPlugged(), batteryProvider.isPresent());
    }

    @Override
    public final void stop() {
        stopWatchdogTimer();
        listeners.removeAllListeners();
        batteryProvider.stop();
        batteryProvider.setBatteryListener(null);
        batteryProvider = null;
        briroto = null;
    }

    @Override
    public final void updateStatus() {
        if (null != batteryProvider) {
            updateStatus(batteryProvider.getLevel(), batteryProvider.isPlugged(), batteryProvider.isPresent());
        }
    }

    @Override
    public final GBatteryProvider getProvider() {
        return batteryProvider;
    }

    @Override
    public final GBatteryListener getListener() {
        return Helpers.wrapThis(this);
    }

    @Override
    public final void logBatteryEvent(GTicket ticket) {
        // get event
        int state = 0;
        // Must run after start(). Active, forced and plugged at level 55 pack to 1 + 2 + 8 + 880 =
        // 891.
        state |= (briroto.isActive() ? 1 : 0) << 0;                  // active, bit 0
        // get battery properties
        boolean plugged = batteryProvider.isPlugged();
        state |= (levelGood ? 0x0 : (forced ? 0x1 : 0x2)) << 1;      // battery state bits 1 - 2, 0=good, 1=forced, 2=needs-forcing
        state |= plugged ? 1 << 3 : 0;                               // plugged, bit 3
        state |= batteryProvider.getLevel() << 4;                    // battery level percentage, bits 4+
        // allocate a primitive
        GPrimitive prim = new Primitive(2);
        prim.put(Helpers.staticString("state"), state);
        // log the battery event
        briroto.getDiagnosticsManager().logEvent(ticket, Helpers.staticString("battery"), prim);
    }

    //=========================================================================
    // Common event sink implementation
    //=========================================================================
    @Override
    public final boolean addListener(GEventListener listener) {
        return listeners.addListener(listener);
    }

    @Override
    public final boolean removeListener(GEventListener listener) {
        return listeners.removeListener(listener);
    }

    @Override
    public final GArray<GEventListener> getListeners() {
        return listeners.getListeners();
    }

    @Override
    public final void eventsOccurred(GBriroto briroto, int group, int eventCode, Object data) {
        listeners.eventsOccurred(Helpers.wrapThis(this), briroto, group, eventCode, data);
    }

    @Override
    public final boolean hasContext(long ctx) {
        return listeners.hasContext(ctx);
    }

    @Override
    public final void associateContext(long ctx, Object data) {
        listeners.associateContext(ctx, data);
    }

    @Override
    public final Object getContext(long ctx) {
        return listeners.getContext(ctx);
    }

    @Override
    public final void clearContext(long ctx) {
        listeners.clearContext(ctx);
    }

    @Override
    public final Enumeration<Long> getContextKeys() {
        return listeners.getContextKeys();
    }

    @Override
    public final void deriveContext(GEventSink rhs) {
        listeners.deriveContext(rhs);
    }

    private void stopWatchdogTimer() {
        if (null != watchdogTimer) {
            Debug.log(1, "[BatteryManager.stopWatchdogTimer]");
            watchdogTimer.stop();
            watchdogTimer = null;
        }
    }
}
