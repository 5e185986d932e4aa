package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GTrack;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GHashtable;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * ETA tracker which periodically calculates the route from the user's
 * location to a destination and passes the ETA to attached tickets.
 */
final class EtaTracker implements RouteTracker
{
    /**
     * Called once a location is available: stops listening and
     * requests a new route.
     */
    static void onLocationAvailable(EtaTracker tracker) {
        // The listener is removed first so that further location events do not start more updates.
        // The forced update skips the distance check.
        tracker.removeListener();
        tracker.update(true);
    }

    /**
     * Called when the scheduled refresh fires.
     */
    static void onRefreshTimer(EtaTracker tracker) {
        // The task is cleared first so that the cancelRefresh inside update does not cancel the
        // runnable that just fired. The update is not forced, so a small move reuses the last ETA.
        tracker.m_refreshTask = null;
        tracker.update(false);
    }

    public EtaTracker(GLatLng destination) {
        m_destination = destination;
        // Tickets are map keys, so adding the same ticket twice keeps a single entry.
        m_tickets = new GHashtable<GTicketPrivate, Long>();
        m_routing = false;
        m_lastRouteTime = 0;
    }

    /**
     * Attach tracker to briroto object, if not attached yet.
     *
     * @param briroto   [in] Briroto object to use.
     */
    public final void attach(GBrirotoPrivate briroto) {
        // The first attach wins. Later calls are ignored until start clears m_briroto.
        if (null == m_briroto) {
            m_briroto = briroto;
        }
    }

    /**
     * Cancels the scheduled refresh, stops listening for locations
     * and detaches from the Briroto object.
     */
    public final void start() {
        // Cancelling and removing must happen before m_briroto is nulled, because both use its
        // handler and listener registry.
        if (null != m_briroto) {
            cancelRefresh();
            removeListener();
            m_briroto = null;
        }
    }

    /**
     * Returns location of destination.
     *
     * @return  GLatLng object reference describing destination location.
     */
    public final GLatLng getDestination() {
        return m_destination;
    }

    /**
     * Assigns ticket to tracker. Tracker will call \c updateEta on this
     * ticket with new times of arrival while it is active.
     *
     * @param ticket    [in] ticket to receive ETA events.
     */
    public final void addTicket(GTicketPrivate ticket) {
        // Every add forces an update, including a repeated add of the same ticket.
        m_tickets.put(ticket, 0L);
        update(true);
    }

    /**
     * Removes ticket from tracker's tickets list.
     *
     * @param ticket    [in] ticket object to remove.
     */
    public final void removeTicket(GTicketPrivate ticket) {
        m_tickets.remove(ticket);
        // Cancel updates if no tickets left
        if (0 == m_tickets.size()) {
            cancelRefresh();
        }
    }

    /**
     * Returns true if any ticket is assigned to the tracker.
     *
     * @return true if tracker is tracking at least one ticket
     */
    public final boolean isActive() {
        return (m_tickets.size() > 0);
    }

    /**
     * Requests a new route calculation.
     */
    public final void stop() {
        // Does nothing while a route is pending or the tracker is detached.
        update(true);
    }

    /**
     * Called when the route has been calculated.
     *
     * @param location  Time the route was calculated at, in milliseconds.
     * @param eta       Estimated time of arrival, in milliseconds.
     * @param track     Route track, passed to visible tickets; may be null.
     */
    public final void routeCalculated(long location, long eta, GTrack track) {
        // Unblock route acquiring, also for a result dropped after detaching
        m_routing = false;

        // Results that arrive after detaching are dropped.
        if (null != m_briroto) {
            // Notify tickets about calculated route
            if ((0 != location) && (0 != eta)) {
                m_lastRouteTime = eta;
                Enumeration<GTicketPrivate> keys = m_tickets.keys();
                while (keys.hasMoreElements()) {
                    GTicketPrivate ticket = keys.nextElement();
                    // Only active tickets are updated, and only visible ones receive the track.
                    if (ticket.isActive()) {
                        ticket.updateEta(1, location, eta, 1, (ticket.isVisible()) ? track : null);
                    }
                }
            }

            // Schedule the next refresh
            cancelRefresh();
            m_refreshTask = new DirectionsTimerTask(Helpers.wrapThis(this));
            m_briroto.getHandler().postDelayed(m_refreshTask, 60000L);
        }
    }

    /**
     * Cancels currently scheduled refresh event.
     */
    private void cancelRefresh() {
        if (null != m_refreshTask) {
            // This needs m_briroto, so callers must reach here only while attached. start calls it
            // before detaching.
            m_briroto.getHandler().cancel(m_refreshTask);
            m_refreshTask = null;
        }
    }

    final void removeListener() {
        if (null != m_locationListener) {
            m_briroto.removeListener(m_locationListener);
            m_locationListener = null;
        }
    }

    private void update(boolean force) {
        // Skips while a route request is outstanding. Only routeCalculated clears m_routing.
        if ((null != m_briroto) && (!m_routing)) {
            cancelRefresh();
            GLocation loc = m_briroto.getLocationManager().getLocation();
            // Without a location, one listener is registered, and onLocationAvailable retries once
            // a location arrives.
            if (null == loc) {
                if (null == m_locationListener) {
                    m_locationListener = new LocationUpdateListener(Helpers.wrapThis(this));
                    m_briroto.addListener(m_locationListener);
                }
            } else {
                // Reuse the last ETA if the user has barely moved
                if (!force) {
                    // Distance is measured from the location of the last real request, not the
                    // last check. Two moves of 100 in the same direction give 200 on the second
                    // check and trigger a new route.
                    if ((null != m_lastLocation) && (loc.distanceTo(m_lastLocation) < 150.0F)) {
                        long now = m_briroto.getTime();
                        // Passing through routeCalculated also reschedules the next refresh.
                        routeCalculated(now, m_lastRouteTime, null);
                        return;
                    }
                }
                // The flag is set before enqueueing so that overlapping updates are blocked until
                // the result arrives.
                m_routing = true;
                m_lastLocation = loc;
                GPrimitive directionConfig = m_briroto.getConfig().getDirectionsProvider();
                GPrimitive directionsExtra = CoreFactory.createPrimitive(2);
                int source = (int) directionConfig.getLong(Helpers.staticString("src"));
                // Only source 4 receives base_url and access_token. Other sources get an empty
                // extras map.
                switch (source) {
                    case 4:
                        directionsExtra.put(CoreFactory.createString("base_url"), m_briroto.getBaseUrl());
                        directionsExtra.put(CoreFactory.createString("access_token"), m_briroto.getAccessToken());
                        break;
                }
                DirectionsRequests.enqueueRouteJob(m_briroto.getJobQueue(), directionConfig, directionsExtra, m_briroto.getTime(), loc, m_destination, m_briroto.getDirectionsManager().getTravelMode(), Helpers.wrapThis(this));
            }
        }
    }

    private GBrirotoPrivate m_briroto;
    private GLatLng m_destination;
    private GHashtable<GTicketPrivate,Long> m_tickets;
    private GLocation m_lastLocation;
    private long m_lastRouteTime;
    private GEventListener m_locationListener;
    Runnable m_refreshTask;
    private boolean m_routing;
}
