package com.ixridor.adformtrackingsdk;

import android.content.Context;

import com.ixridor.adformtrackingsdk.entities.FakeTrackPoint;
import com.ixridor.adformtrackingsdk.exceptions.TrackingException;
import com.ixridor.adformtrackingsdk.services.ServiceStarter;
import com.ixridor.adformtrackingsdk.utils.Logger;

import java.util.HashMap;

/**
 * API for Adform tracking. Logs error messages instead of throwing exceptions.
 */
public final class AdformTrackingSdk {

    /**
     * State shared by every static call. Each entry point logs failures and never rethrows them.
     */
    private static Tracker tracker = new DefaultTracker();
    private static Logger logger = new Logger();
    /**
     * Holds the app name and parameters set before startTracking. They are copied into the tracker
     * each time tracking starts.
     */
    private static FakeTrackPoint defaultPoint = new FakeTrackPoint();
    private static boolean enabled = true;

    /**
     * API method for starting tracking.
     * The given track point id is passed to the tracker.
     *
     * @param applicationContext Context
     * @param trackPointId ID of trackPoint
     */
    public static void startTracking(Context applicationContext, int trackPointId) {

        try {

            // The service is started before the tracker is configured. A NullPointerException from
            // here on is logged as the service not being started.
            ServiceStarter.startService(applicationContext);

            if (tracker == null) tracker = new DefaultTracker();

            tracker.setAppName(defaultPoint.getAppName());
            tracker.setParameters(defaultPoint.getParameters());
            tracker.setEnabled(enabled);
            tracker.startTracking(applicationContext, trackPointId);

        } catch (IllegalArgumentException e) {
            logger.log(e.getMessage());
        } catch (NullPointerException e) {
            logger.log("Service not started. To start, use startTracking(Context, int)");
        } catch (Exception e) {
            logger.log("Unhandled error using AdformTrackingSDK");
        }
    }

    /** Starts tracking TrackPoint */
    public static void start(Context applicationContext) {
        try {
            // A NullPointerException here is logged as a hint to call startTracking first.
            tracker.start(applicationContext);
        } catch (TrackingException e) {
            logger.log(e.getMessage());
        } catch (NullPointerException e) {
            logger.log("Service not started. To start, use startTracking(Context, int)");
        } catch (Exception e) {
            logger.log("Unhandled error using AdformTrackingSDK");
        }
    }

    /** Stops tracking TrackPoint */
    public static void stop() {
        try {
            tracker.stopTracking();
        } catch (TrackingException e) {
            logger.log(e.getMessage());
        } catch (NullPointerException e) {
            logger.log("Service not started. To start, use startTracking(Context, int)");
        } catch (Exception e) {
            logger.log("Unhandled error using AdformTrackingSDK");
        }
    }

    /**
     * Sets application name.
     *
     * @param defaultAppName application name
     */
    public static void setAppName(String defaultAppName) {
        // The name is stored on defaultPoint first, so a later startTracking applies it again even
        // if the tracker call below fails.
        defaultPoint.setAppName(defaultAppName);
        try{
            if(tracker != null)
                tracker.setAppName(defaultAppName);
        }catch (Exception e){
            // ignored
        }
    }

    public interface Tracker {

        /** Sets custom application name. */
        void setAppName(String appName);

        /** Sets custom parameters */
        void setParameters(HashMap<String, String> parameters);

        /** Enables or disables tracking. */
        void setEnabled(boolean enabled);

        /**
         * Starts tracking for the given track point id.
         *
         * @param applicationContext Context
         * @param trackPointId ID of trackPoint
         */
        void startTracking(Context applicationContext, int trackPointId) throws IllegalArgumentException;

        /** Starts tracking TrackPoint */
        void start(Context applicationContext) throws TrackingException;

        /** Stops tracking TrackPoint */
        void stopTracking() throws TrackingException;

    }

}
