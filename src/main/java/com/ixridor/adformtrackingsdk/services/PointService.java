package com.ixridor.adformtrackingsdk.services;

import android.content.Context;

import com.ixridor.adformtrackingsdk.TrackPoint;
import com.ixridor.adformtrackingsdk.entities.FBEvent;
import com.ixridor.adformtrackingsdk.web.AdWebLoader;

import java.util.ArrayList;

/** Sends the stored track points, oldest first, through the web loader while it is started. */
public final class PointService implements AdWebLoader.Callback {

    public interface PointCallbacks {
        void onPointReady(TrackPoint point);

        TrackPoint pollPoint();

        ArrayList<FBEvent> pendingFbEvents();

        /** The point has reached the tracking server and leaves the store. */
        void onPointSent(TrackPoint point);
    }

    private final Context context;
    private final PointCallbacks callbacks;
    private AdWebLoader loader;
    private TrackPoint lastSent;
    private boolean started;

    public PointService(Context context, PointCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public final synchronized void start() {
        started = true;
        sendNext();
    }

    public final synchronized void stop() {
        started = false;
    }

    /** Stores the point and sends it when nothing older waits. */
    public final synchronized void add(TrackPoint point) {
        callbacks.onPointReady(point);
        sendNext();
    }

    /** The point's page has loaded: the point leaves the store and the next one goes. */
    @Override
    public final synchronized void onLoaded(TrackPoint point) {
        callbacks.onPointSent(point);
        sendNext();
    }

    private void sendNext() {
        if (!started) {
            return;
        }
        TrackPoint point = callbacks.pollPoint();
        // the oldest point stays stored until the page reports back, so it is sent only once
        if (point != null && point != lastSent) {
            if (loader == null) {
                loader = new AdWebLoader(context, this);
            }
            lastSent = point;
            loader.load(point, callbacks.pendingFbEvents());
        }
    }
}
