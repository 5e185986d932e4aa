package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GBriroto;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GLocationProfile;
import com.briroto.android.core.GLocationProvider;
import com.briroto.android.core.GProximityProvider;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.GContextHolder;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.hal.Platform;

import java.util.Enumeration;

/**
 * Reference-counts location requests, picks a location profile from sharing and app state, filters
 * incoming locations and forwards location, state and region events to listeners.
 */
final class LocationManagerImpl implements GLocationManagerPrivate
{
    private GCorrectedTime correctedTime;
    private double maxAccuracy;
    private int startCount = 0;
    private boolean filteringEnabled = true;
    private boolean hasFreshLocation = false;
    private int locationState = 1;
    private boolean started = false;
    private GLocationProvider locationProvider;
    private GProximityProvider proximityProvider;
    private GBrirotoPrivate briroto;
    private GBatteryManagerPrivate batteryManager;
    private CommonSink listeners = new CommonSink(Helpers.staticString("LocationManager"));
    private GLocation lastLocation;
    private ConfigSharingListener configListener;
    private GVector<GLocationProfile> profiles;
    private int profileIndex;
    private GLocationProfile currentProfile;

    /**
     * Constructor for the LocationManager Class.
     */
    public LocationManagerImpl() {
        resetProfiles();
        maxAccuracy = 200.0;
    }

    /**
     * Gets the last known location.
     *
     * @return the location from GLocationProvider
     */
    @Override
    public final GLocation getLocation() {
        GLocation location = lastLocation;
        if ((null == location) && (null != briroto)) {
            // Before any fresh fix, fall back to the provider's last known location; it must pass
            // the same filter, including the age limit, and is not stored in lastLocation.
            location = locationProvider.getLastKnownLocation();
            if (!isLocationValid(location)) {
                location = null;
            }
        }
        return location;
    }

    /**
     * Called to start location requests, which increments reference counter.
     *
     * @return number of clients requesting location
     */
    @Override
    public final int startLocation() {
        startCount++;
        // Only the 0 to 1 transition triggers a re-evaluation; requests made before start() are
        // counted but take effect later.
        if ((1 == startCount) && (null != briroto)) {
            briroto.startStopLocation();
        }
        Debug.log(1, "[LocationManager.startLocation] Counter: " + Helpers.toString(startCount));
        return startCount;
    }

    /**
     * Called to stop location requests, which decrements reference counter.
     *
     * @param drop whether we should drop the counter abruptly, turning off location required
     * @return number of clients requesting location, or -1 if already stopped
     */
    @Override
    public final int stopLocation(boolean drop) {
        // Stopping at zero returns -1 and never drives the counter negative.
        if (0 == startCount) {
            return -1;
        }
        // drop discards all outstanding requests at once.
        if (drop) {
            startCount = 0;
        } else {
            startCount--;
        }
        if ((0 == startCount) && (null != briroto)) {
            briroto.startStopLocation();
        }
        Debug.log(1, "[LocationManager.stopLocation] Counter: " + Helpers.toString(startCount));
        return startCount;
    }

    /**
     * Called to set a new location provider to use instead of the default one.
     *
     * @param provider the new location provider, to be used instead of
     *        the built in one.
     */
    @Override
    public final void setLocationProvider(GLocationProvider provider)
    {
        if (null != provider)
        {
            // Captured before stopProvider() clears started.
            boolean restart = started;

            // shut down the old one
            if (null != locationProvider) {
                // Stopped without the clear event, and detached so the old provider can no longer
                // deliver callbacks.
                stopProvider(false);
                locationProvider.setLocationListener(null);
            }

            // save off the new provider
            locationProvider = provider;
            // Stopped first so startProvider() below begins from a known state.
            locationProvider.stop();
            locationProvider.setLocationListener(Helpers.wrapThis(this));

            // May already start the new provider through updateLocationState(); startProvider() is
            // then a no-op.
            selectProfile(true);
            if (restart) {
                startProvider();
            }
        }
    }

    /**
     * Called to set a new proximity provider to use instead of the default one.
     *
     * @param provider the new proximity provider, to be used instead of
     *        the built in one.
     */
    @Override
    public final void setProximityProvider(GProximityProvider provider)
    {
        if (null != provider)
        {
            // shut down the old one
            GArray<GRegion> regions = null;
            if (null != proximityProvider) {
                proximityProvider.setProximityListener(null);
                // Monitored regions move from the old provider to the new one.
                regions = proximityProvider.detachRegions();
            }

            // save off the new provider
            proximityProvider = provider;
            proximityProvider.setProximityListener(Helpers.wrapThis(this));

            if (null != regions) {
                proximityProvider.startMonitoring(regions);
            }

            // set the location now so we have an up-to-date base location
            if (null != lastLocation) {
                proximityProvider.locationChanged(lastLocation);
            }
        }
    }

    /**
     * Return the current state of location manager.
     *
     * @return current location state value.
     */
    @Override
    public final int getLocationState() {
        return locationState;
    }

    /**
     * Called to control whether we filter out locations.  By default the location manager will try to filter out
     * obviously bad locations.  If this filtering is undesired for some reason, it can be turned off.
     *
     * @param enabled true if filtration should be enabled, false otherwise
     */
    @Override
    public final void enableFiltering(boolean enabled) {
        filteringEnabled = enabled;
    }

    /**
     * Returns whether the filtering of locations is enabled or not.
     *
     * @return true if filtration is enabled, false otherwise
     */
    @Override
    public final boolean isFilteringEnabled() {
        return filteringEnabled;
    }

    /**
     * Method to be called from platform code to indicate that a geofence
     * transition has occurred.
     *
     * @param id The id of the geofence that has been crossed.
     * @param transition Type of the transition, 1 (inside) or 2 (outside).
     */
    @Override
    public final void handleGeofence(String id, int transition) {
        if ((null != briroto) && (!Helpers.isEmpty(id))) {
            if ((1 == transition) || (2 == transition)) {
                briroto.getTriggersManager();
                // NaN coordinates mean the region carries only the id. The event codes match
                // regionEntered() and regionLeft(); any other transition value is ignored.
                GRegion region = CoreFactory.createRegion(Double.NaN, Double.NaN, Double.NaN, id);
                int eventType = (1 == transition) ? 16 : 32;
                eventsOccurred(briroto, 8, eventType, region);
            }
        }
    }

    /**
     * Method to initialize location manager logic.
     *
     * @param briroto Briroto SDK object.
     *
     */
    @Override
    public final void start(GBrirotoPrivate briroto) {
        this.briroto = briroto;
        // These must be set before the providers are installed, because profile selection can
        // reach updateLocationState(), which reads batteryManager.
        correctedTime = this.briroto.getCorrectedTime();
        batteryManager = (GBatteryManagerPrivate)this.briroto.getBatteryManager();

        // create the config change listener so we can mess with the location state
        configListener = new ConfigSharingListener();
        GConfigPrivate config = (GConfigPrivate)this.briroto.getConfig();
        config.addListener(configListener);

        // initialize the location and proximity providers
        GContextHolder contextHolder = this.briroto.getContextHolder();
        setLocationProvider(HalFactory.createLocationProvider(contextHolder.getContext()));

        // pick the Briroto proximity provider or the platform one
        if (config.useBrirotoProximity()) setProximityProvider(new RegionMonitor(this.briroto.getHandler()));
        else                              setProximityProvider(HalFactory.createProximityProvider(contextHolder.getContext()));
    }

    /**
     * Method to deinitialize location manager logic.
     */
    @Override
    public final void stop() {
        // remove the config change listener
        ((GConfigPrivate)briroto.getConfig()).removeListener(configListener);
        configListener = null;

        // stop the location provider
        stopProvider(true);

        resetProfiles();

        // Listeners are removed only after stopProvider(true), so they still receive its clear
        // event.
        listeners.removeAllListeners();
        batteryManager = null;
        correctedTime = null;
        // After this, every callback guarded by briroto is ignored until start() runs again.
        briroto = null;
    }

    /**
     * Change the current active state of the library
     * @param active true if the app is in foreground
     */
    @Override
    public final void setActive(boolean active) {
        // Re-selects the profile, which depends on the app's active state.
        selectProfile(false);
    }

    @Override
    public final void restartProvider() {
        // On iOS the provider is restarted only while the app is active; elsewhere whenever it is
        // running.
        if ((!Platform.getOsName().equals("ios") || briroto.isActive()) && started) {
            stopProvider(false);
            startProvider();
        }
    }

    @Override
    public final void startMonitoring(GRegion region) {
        proximityProvider.startMonitoring(region);
    }

    @Override
    public final void stopMonitoring(GRegion region) {
        proximityProvider.stopMonitoring(region);
    }

    @Override
    public final void startStopLocation(boolean availableSharing) {
        if (null != briroto) {
            updateLocationState(availableSharing);
            // select the new profile
            selectProfile(false);
        }
    }

    @Override
    public final GLocationProvider getLocationProvider() {
        return locationProvider;
    }

    private void updateLocationState(boolean availableSharing) {
        // use mode from current profile, or derive it from the app's active state
        int mode = (null != currentProfile) ? currentProfile.getMode() : (briroto.isActive() ? 0 : 1);

        // check if battery is ok, otherwise we cannot be active; sharing overrides the mode
        if (batteryManager.isBatteryOk() && (((0 == mode) && (startCount > 0)) || availableSharing)) {
            startProvider();
        } else {
            // Also reached while sharing when the battery is not ok; this stop raises the clear
            // event.
            stopProvider(true);
        }
    }

    private void startProvider() {
        // Idempotent. The proximity provider is re-seeded, with null if nothing was received since
        // the last stop.
        if (!started) {
            started = true;
            Debug.log(3, "[LocationManager] Started");
            locationProvider.start();
            proximityProvider.locationChanged(lastLocation);
        }
    }

    private void stopProvider(boolean clear) {
        if (started) {
            started = false;
            Debug.log(3, "[LocationManager] Stopped");
            locationProvider.stop();
            // clear out our last location, since if we restart it should
            // be prefaced with a location update, and we should know that
            // we don't have a fresh location yet
            lastLocation = null;
            hasFreshLocation = false;
            // clear is false when swapping or restarting providers, so listeners see the clear
            // event only on a real stop.
            if (clear) {
                eventsOccurred(briroto, 8, 512, null);
            }
        }
    }

    private void resetProfiles() {
        // initial state with profiles disabled
        profiles = new GVector<GLocationProfile>();
        // An empty vector means profiles are disabled; index -1 makes the next selection apply a
        // profile.
        profileIndex = -1;
        currentProfile = null;
    }

    @Override
    public final void enableProfiles(boolean enable) {
        if (enable) {
            if (0 == profiles.size()) {
                // Profiles 0 to 3 are stored at their own index; updateProfile() and getProfile()
                // rely on that.
                for (int ii=0; ii<4; ii++) {
                    GLocationProfile profile = HalFactory.createLocationProfile(ii);
                    profiles.addElement(profile);
                }
                selectProfile(true);
            }
        } else {
            if (0 != profiles.size()) {
                resetProfiles();
                // Applied with no profile, so maxAccuracy returns to 200.
                applyProfile();
            }
        }
    }

    @Override
    public final boolean areProfilesEnabled() {
        return (0 != profiles.size());
    }

    @Override
    public final boolean updateProfile(GLocationProfile profile) {
        int id = profile.getProfile();
        // Rejects every id while profiles are disabled.
        if ((id < 0) || (id >= profiles.size())) {
            return false;
        }
        // refresh the profiles list
        profiles.setElementAt(profile, id);
        // Reapplied only when the active slot's content changes.
        if ((id == profileIndex) && ((null == currentProfile) || !currentProfile.equals(profile))) {
            currentProfile = profile;
            applyProfile();
        }
        return true;
    }

    @Override
    public final GLocationProfile getCurrentProfile() {
        return currentProfile;
    }

    @Override
    public final GLocationProfile getProfile(int profile) {
        return ((profile >= 0) && (profile < profiles.size()))? profiles.elementAt(profile) : null;
    }

    private void selectProfile(boolean update) {
        // validate the current state
        if (0 == profiles.size()) {
            // profiles are disabled
            return;
        }
        // determine the new profile
        int profile = 0;
        // The result is 3 while any history is active and there is a high post rate, an active app
        // with start requests, or a plugged device. It is 2 for other active history, 1 for an
        // active app, and 0 otherwise.
        GHistoryManagerPrivate historyMgr = (GHistoryManagerPrivate)briroto.getHistoryManager();
        if (historyMgr.anyActive(false)) {
            if (historyMgr.isHighPostRateOn()) {
                profile = 3;
            } else if (briroto.isActive() && (startCount > 0)) {
                profile = 3;
            } else if (batteryManager.getProvider().isPlugged()) {
                profile = 3;
            } else {
                profile = 2;
            }
        } else if (briroto.isActive()) {
            profile = 1;
        }
        // check if we've got a new profile to use
        if ((profile != profileIndex) || update) {
            // update forces reapplying and notifying even when the index is unchanged.
            Debug.log(3, "[LocationManager.updateProfile] New profile: " + Helpers.toString(profile));
            profileIndex = profile;
            currentProfile = profiles.elementAt(profileIndex);
            applyProfile();
            // log the profile change and battery status
            briroto.getDiagnosticsManager().logEvent(Helpers.staticString("location"), Helpers.staticString("profile"), Helpers.toString(profile));
            GBatteryManagerPrivate battery = (GBatteryManagerPrivate)briroto.getBatteryManager();
            battery.logBatteryEvent(null);
            // let listeners know the profile changed
            eventsOccurred(briroto, 8, 256, currentProfile);
        }
    }

    private void applyProfile() {
        // update the state
        updateLocationState(briroto.isSharing());
        // inform the provider to apply new profile
        locationProvider.applyProfile(currentProfile);
        // adjust maximum accuracy accordingly
        double hacc = 100;
        // maxAccuracy is twice the profile accuracy if above 100, else twice the distance if above
        // 100, else 200. For example, accuracy 50 and distance 250 give 500; accuracy 150 gives
        // 300.
        if (null != currentProfile) {
            hacc = currentProfile.getAccuracy();
            if (hacc > 100) {
                // use accuracy
            } else if ((hacc = currentProfile.getDistance()) > 100) {
                // use distance
            } else {
                hacc = 100;
            }
        }
        maxAccuracy = (hacc > 100)
            ? 2 * hacc :
            200.0;
    }

    /**
     * Location callback generated by the GLocationProvider, whenever we've got a new GLocation.
     *
     * @param location the updated location value
     */
    @Override
    public final void locationChanged(GLocation location) {
        // we've got a location, so note that
        hasFreshLocation = true;
        // The flag is set before validation, so locations from the provider skip the age check and
        // face the accuracy and speed checks instead.
        handleLocation(location, isLocationValid(location));
    }

    /**
     * Location state change callback generated by the GLocationProvider.
     *
     * @param state new location state
     */
    @Override
    public final void stateChanged(int state) {
        // Repeated states are ignored.
        if ((null != briroto) && (state != locationState)) {
            locationState = state;
            eventsOccurred(briroto, 8, 1, null);
            String targetVal;
            switch (locationState) {
                case 2: {
                    targetVal = Helpers.staticString("denied");
                } break;

                case 4: {
                    targetVal = Helpers.staticString("error");
                } break;

                case 3: {
                    targetVal = Helpers.staticString("acquired");
                } break;

                // Any other state, including the initial 1, is logged as undetermined.
                default: {
                    targetVal = Helpers.staticString("undetermined");
                } break;
            }
            // log change in location permissions
            briroto.getDiagnosticsManager().logEvent(Helpers.staticString("location"), Helpers.staticString("state"), targetVal);
        }
    }

    /**
     * Called by location provider when the user enters the geofence.
     *
     * @param region object that was entered
     */
    @Override
    public final void regionEntered(GRegion region) {
        if (null != briroto) eventsOccurred(briroto, 8, 16, region);
    }

    /**
     * Called by location provider when the user leaves the geofence.
     *
     * @param region object that was exited
     */
    @Override
    public final void regionLeft(GRegion region) {
        if (null != briroto) eventsOccurred(briroto, 8, 32, region);
    }

    /**
     * Handle location task.
     *
     * @param l location object
     * @param valid whether location is valid (i.e. passed sanity checks)
     */
    protected final void handleLocation(GLocation l, boolean valid) {
        if (null != briroto) {
            // check if we're on the worker thread
            if (!briroto.getHandler().isMainThread()) {
                // Validity was already decided on the calling thread; lastLocation, the proximity
                // provider and posting are touched only on the main thread.
                Debug.log(3, "[LocationManager] Worker thread location");
                // post a task for this location
                briroto.getHandler().post(new LocationWorkerTask(Helpers.wrapThis(this), l, valid));
            } else {
                if (valid) {
                    Debug.dumpLocation(l);
                    // save current location
                    lastLocation = l;
                    proximityProvider.locationChanged(lastLocation);
                    briroto.addLocation(l);
                } else {
                    // reject the location
                    briroto.declineLocation(l);
                }
            }
        }
    }

    /**
     * Validates a location.
     *
     * @param location GLocation to eventually handle
     * @return boolean indicating whether the location was valid or not
     */
    private boolean isLocationValid(GLocation location) {
        // default assumption
        boolean valid = false;
        // A null location or one without a position fix is always invalid.
        if ((null != location) && (location.hasLocation()))
        {
            // check if location manager's filtering is enabled
            if (!filteringEnabled) {
                // at this point we have what we consider a 'valid' location, regardless of the age
                valid = true;
            }
            else {
                // cast the location to internal class type
                GLocationPrivate l = (GLocationPrivate)location;
                // get a corrected GMT time
                long gmt = correctedTime.getTime();

                // if there's no fresh location we should check the time
                if (!hasFreshLocation)
                {
                    // location time difference should not be greater than specified threshold
                    long timeDiff = gmt - l.getTime();
                    // Stale when older than 1800000 ms (30 minutes) by the corrected clock.
                    if (1800000L < timeDiff)
                    {
                        Debug.log(3, "[LocationManager] Old location");
                        return false;
                    }
                }
                else if (null != lastLocation)
                {
                    // we discard significantly inaccurate locations, or locations
                    // that would indicate the user is moving too fast.

                    // validate horizontal accuracy against max accuracy value.
                    // Ignore if it's worse than maxAccuracy
                    double hacc = (int)l.getHAccuracy();

                    // compute the distance between the current and last location
                    double distance = l.distanceTo(lastLocation);
                    // Both accuracies are truncated to whole units before summing.
                    double distanceTolerance = ((int)lastLocation.getHAccuracy()) + hacc;
                    boolean pastDistanceTolerance = distance < distanceTolerance;
                    // A poor fix is rejected only when it moved less than the combined accuracy
                    // radii. With last 20, new 300 and max 200, a fix 250 away is rejected and one
                    // 400 away passes.
                    if (hacc > maxAccuracy && pastDistanceTolerance)
                    {
                        Debug.log(3, "[LocationManager] Bad location (hacc)");
                        return valid;
                    }

                    // validate the total distance traveled
                    double cspeed = (1000 * distance) / (gmt - lastLocation.getTime());
                    // Distance per second, with times in milliseconds: 500 in 1000 ms gives 500,
                    // which is rejected. With no elapsed time, any movement gives Infinity and is
                    // rejected, while zero movement gives NaN and passes.
                    if (cspeed > 357.6319885253906)
                    {
                        Debug.log(3, "[LocationManager] Bad location (cspeed)");
                        return valid;
                    }
                }

                // always update the time
                l.setTime(gmt);

                // check the speed, and invalidate it if it's absurd, but keep
                // the location otherwise
                float speed = l.getSpeed();
                // 357.632f widens to the 357.6319885253906 used above, so both limits are equal; a
                // NaN speed fails both comparisons and is left as is.
                if ((speed < 0.0f) || (speed > 357.632f)) {
                    l.setSpeed(Float.NaN);
                    Debug.log(3, "[LocationManager] Invalid speed");
                }

                // at this point we have what we consider a 'valid' location.
                valid = true;
            }
        }

        return valid;
    }

    //=========================================================================
    // Common event sink implementation
    //=========================================================================

    @Override
    public final boolean addListener(GEventListener listener) {
        // Listener and context calls delegate to the shared sink.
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
}
