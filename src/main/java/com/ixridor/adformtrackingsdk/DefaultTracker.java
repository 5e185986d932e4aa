/*
 * Connects the tracking service lifecycle to local storage and a point-sending service. onStart
 * builds the event store, the point service and the point storage, and track hands each point to
 * the service. The service then reads and removes queued points through a callback object backed
 * by the event store. start and stopTracking wrap the parent's lifecycle with restoring or saving
 * stored events and opening or closing a session, and they stop the point service when a
 * TrackingException occurs.
 */
package com.ixridor.adformtrackingsdk;

import android.content.Context;

import com.ixridor.adformtrackingsdk.c.TrackingService;
import com.ixridor.adformtrackingsdk.database.EventStorage;
import com.ixridor.adformtrackingsdk.entities.FBEvent;
import com.ixridor.adformtrackingsdk.b.EventObserver;
import com.ixridor.adformtrackingsdk.b.SessionStore;
import com.ixridor.adformtrackingsdk.exceptions.TrackingException;
import com.ixridor.adformtrackingsdk.services.PointService;
import com.ixridor.adformtrackingsdk.services.PointStorage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Default tracker implementation.
 */
public final class DefaultTracker extends TrackingService {

    protected EventStorage pointStore;
    protected PointService pointService;
    private PointStorage pointStorage;

    /**
     * Stores each session event in the event store; an event that arrives before onStart has
     * created the store is dropped.
     */
    private EventObserver.Listener eventListener = new EventObserver.Listener() {

        @Override
        public void onEvent(String eventName, Double valueToSum, HashMap<String, Object> parameters) {
            if (pointStore != null) pointStore.addFbEvent(eventName, valueToSum, parameters);
        }

    };

    /**
     * Lets the point service use the event store as its queue: ready points are added, pollPoint
     * peeks without removing, and a point leaves the store only when onPointSent reports it. Until
     * onStart creates the store, each method returns null or does nothing.
     */
    private PointService.PointCallbacks pointListener = new PointService.PointCallbacks() {
        @Override
        public void onPointReady(TrackPoint point) {
            if(pointStore != null)
                pointStore.addTrackPoint(point);
        }

        @Override
        public TrackPoint pollPoint() {
            return pointStore != null ?  pointStore.peekTrackPoint() : null;
        }

        @Override
        public ArrayList<FBEvent> pendingFbEvents() {
            return pointStore != null? pointStore.getFbEvents(): null;
        }

        @Override
        public void onPointSent(TrackPoint point) {
            if (pointStore != null)
                pointStore.removeTrackPoint(point);
        }
    };

    @Override
    public final void start(Context appContext) throws TrackingException {
        try {
            super.start(appContext);
            EventStorage.restore(appContext);
            SessionStore.onSessionStarted(appContext, eventListener);
            pointService.start();
        } catch (TrackingException e) {
            if (pointService != null) pointService.stop();
            throw new TrackingException(e.getMessage());
        }
    }

    @Override
    public final void stopTracking() throws TrackingException {
        try {
            super.stopTracking();
            EventStorage.save(context);
            SessionStore.onSessionEnded(context, eventListener);
            pointService.stop();
        } catch (TrackingException e) {
            if (pointService != null) pointService.stop();
            throw new TrackingException(e.getMessage());
        }
    }

    @Override
    protected final void onStart() throws IllegalArgumentException {
        pointStore = new EventStorage(context);
        pointService = new PointService(context, pointListener);
        pointStorage = new PointStorage(context);

        // track the last stored point type, if there is one
        TrackPoint.PointType lastType = pointStorage.getLastType();
        if(lastType != null){
            trackEvent(lastType);
        }

        // then track the start
        trackEvent(TrackPoint.PointType.START);
    }

    @Override
    public final void track(TrackPoint point) throws TrackingException {
        super.track(point);
        // The parent's track runs first, so if it throws, the point is never queued.
        pointService.add(point);
    }

    @Override
    protected final void onEnabledChanged(boolean enabled) {
        // Only disabling acts here; re-enabling does not restart the service, which is started in
        // start.
        if (!enabled && pointService != null) pointService.stop();
    }

}
