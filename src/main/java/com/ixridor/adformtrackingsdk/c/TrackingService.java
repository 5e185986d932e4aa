/*
 * Base tracker that runs its own daemon HandlerThread and holds the enabled and started flags plus
 * a template track point. startTracking records the context, app name and track point ID, and
 * calls the subclass hook onStart once. track and trackEvent refuse to work until that has
 * happened and while tracking is disabled. trackEvent clones the template, so each event carries
 * its parameters, app name and track point ID, then sets the type and hands the clone to track.
 * setEnabled reports each real change to onEnabledChanged.
 */
package com.ixridor.adformtrackingsdk.c;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.ixridor.adformtrackingsdk.AdformTrackingSdk;
import com.ixridor.adformtrackingsdk.TrackPoint;
import com.ixridor.adformtrackingsdk.exceptions.TrackingException;
import com.ixridor.adformtrackingsdk.entities.FakeTrackPoint;
import com.ixridor.adformtrackingsdk.utils.AppUtils;

import java.util.HashMap;

public abstract class TrackingService extends HandlerThread implements AdformTrackingSdk.Tracker {

    protected Context context;
    protected String appName;

    private boolean started = false;
    private boolean enabled = true;
    /**
     * Defaults that trackEvent copies into every event; the setters change only events cloned
     * afterwards.
     */
    private FakeTrackPoint template = new FakeTrackPoint();

    public TrackingService() {
        super("AdformTrackingSdk", 1);
        // Must come before start(), since Thread rejects setDaemon on a live thread; as a daemon
        // it does not keep the process alive.
        setDaemon(true);
        start();
    }

    /**
     * Tries to reach stated Tracking service, otherwise throws exception
     */
    @Override
    public void start(Context context) throws TrackingException {
        if (context == null) {
            throw new TrackingException("Context must be provided.");
        }
        // The context is stored before the state checks, so it is updated even when the call then
        // throws.
        this.context = context;

        if (!enabled) {
            throw new TrackingException("Tracking service disabled.");
        }
        if (!started) {
            throw new TrackingException("Tracking service not stated. To start, use startTracking(Context, int). ");
        }
    }

    @Override
    public void stopTracking() throws TrackingException {
        if (!enabled) {
            throw new TrackingException("Tracking service disabled.");
        }
        if (!started) {
            throw new TrackingException("Tracking service not stated. To start, use startTracking(Context, int). ");
        }
    }

    @Override
    public final void startTracking(final Context context, final int trackPointId) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("Invalid context reference. ");
        }
        this.context = context;

        //Add track point ID to the default template
        template.setTrackPointId(trackPointId);

        this.appName = AppUtils.getAppName(context);

        // A first call while disabled leaves started false, so a later call after setEnabled(true)
        // still runs onStart. Once started, further calls only refresh the context, app name and
        // track point ID.
        if (!started && enabled) {
            started = true;
            onStart();
        }
    }

    /**
     * Save the Entity.
     *
     * @param point entity to be stored.
     * @throws IllegalArgumentException if provided point is null.
     * @throws TrackingException        when SDK is not stared or disabled.
     */
    public void track(TrackPoint point) throws TrackingException, IllegalArgumentException {
        if (point == null) {
            throw new IllegalArgumentException("Provided track point has null reference!");
        }
        if (!enabled) {
            throw new TrackingException("Tracking service disabled.");
        }
        if (!started) {
            throw new TrackingException("Tracking service not stated. To start, use startTracking(Context, int). ");
        }

        // Only fills a missing app name. A name already on the point, including one cloned from
        // the template after setAppName, wins over the name read from the context.
        if (TextUtils.isEmpty(point.getAppName())) {
            point.setAppName(appName);
        }
    }

    /**
     * Enable or disable Tracking service.
     */
    @Override
    public final void setEnabled(boolean trackingEnabled) {
        // Repeated calls with the current value never reach onEnabledChanged.
        if(enabled != trackingEnabled) {
            enabled = trackingEnabled;
            onEnabledChanged(enabled);
        }
    }

    /**
     * Save predefined Entity.
     *
     * @param type TrackPoint type of an event
     * @see TrackPoint.PointType
     */
    protected final void trackEvent(TrackPoint.PointType type) {
        // Failures are logged and swallowed, so subclasses can call this without handling
        // TrackingException; nothing is tracked while disabled or not started.
        try {
            FakeTrackPoint point = template.clone();
            point.setType(type);
            track(point);
        } catch (CloneNotSupportedException e) {
            Log.e("AdformTrackingSdk", e.getMessage());
        } catch (TrackingException ex) {
            Log.e("AdformTrackingSdk", ex.getMessage());
        }
    }

    @Override
    public final void setAppName(String name) {
        template.setAppName(name);
    }

    @Override
    public final void setParameters(HashMap<String, String> parameters) {
        template.setParameters(parameters);
    }

    protected abstract void onStart() throws IllegalArgumentException;

    protected abstract void onEnabledChanged(boolean enabled);
}
