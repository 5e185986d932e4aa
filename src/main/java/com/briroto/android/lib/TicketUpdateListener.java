package com.briroto.android.lib;

import com.briroto.android.api.GConfig;
import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GHistoryManager;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GXoAListener;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GRegion;
import com.briroto.android.hal.Helpers;

/**
 * Listener for ticket events
 */
final class TicketUpdateListener implements GEventListener
{
    /**
     * Reference to the app listener
     */
    private GXoAListener listener;

    /**
     * Reference to the briroto instance
     */
    private GBrirotoPrivate briroto;

    /**
     * Reference to the ticket history manager
     */
    private GHistoryManager historyManager;

    /**
     * Reference to the config object
     */
    private GConfig config;

    /**
     * Reference to the briroto location manager
     */
    private GLocationManagerPrivate locationManager;

    /**
     * Creates a new ticket update listener
     */
    public TicketUpdateListener(GBrirotoPrivate briroto)
    {
        // The managers and config are looked up once, here.
        this.briroto = briroto;

        historyManager = briroto.getHistoryManager();
        config = briroto.getConfig();
        locationManager = (GLocationManagerPrivate)briroto.getLocationManager();
    }

    /**
     * Sets a new listener on the object and initiates the ticket refresh process
     * @param        listener        listener object
     */
    public final void setListener(GXoAListener listener)
    {
        // set our listener to the new object
        this.listener = listener;
        // refresh all tickets so that none are missed
        refreshAllTickets();
    }

    /**
     * Begins tracking and updating all tickets in the system
     */
    public final void refreshAllTickets()
    {
        // Each ticket is started or stopped according to the current monitoring rules.
        GArray<GTicket> tickets = historyManager.getTickets();
        int count = tickets.length();
        for(int i=0; i<count; i++)
        {
            refreshTicket((GTicketPrivate)tickets.at(i));
        }
    }

    /**
     * Adds a new ticket to the ticket update listener
     * @param        ticket        ticket object
     */
    public final void addTicket(GTicketPrivate ticket)
    {
        // add ourselves as a listener to the ticket so we receive any changes
        ticket.addListener(Helpers.wrapThis(this));

        // start tracking this ticket to ensure that it is still valid
        startMonitoring(ticket);
    }

    /**
     * Removes a ticket from the ticket update listener
     * @param        ticket        ticket object
     */
    public final void removeTicket(GTicketPrivate ticket)
    {
        // make sure we stop monitoring the ticket
        stopMonitoring(ticket);

        // remove ourselves as a listener from this ticket
        ticket.removeListener(Helpers.wrapThis(this));
    }

    /**
     * Event bits are tested independently, so one call may start, refresh and then remove the same
     * ticket. The removal check comes last, so it wins.
     */
    @Override
    public final void eventsOccurred(GBriroto briroto, int type, int events, Object target)
    {
        // what kind of event is this
        if (4 == type)
        {
            // we received a ticket update, start monitoring it
            if ((events & 1) != 0)
            {
                startMonitoring((GTicketPrivate)target);
            }

            // re-evaluate whether the ticket should be monitored
            if ((events & 0x40) != 0)
            {
                refreshTicket((GTicketPrivate)target);
            }

            if ((events & 0x1000000) != 0)
            {
                // if this is ours, start tracking, otherwise stop
                GTicketPrivate ticket = (GTicketPrivate)target;
                // Ownership changes switch monitoring: only the user's own tickets are tracked.
                if(ticket.isMine())
                {
                    startMonitoring(ticket);
                }
                else
                {
                    stopMonitoring(ticket);
                }
            }

            if ((events & 2) != 0)
            {
                // remove the ticket
                removeTicket((GTicketPrivate)target);
            }
        }
        else if (8 == type)
        {
            // check for a region entered event
            if ((events & 0x10) != 0)
            {
                // get the region object from the target
                GRegion region = (GRegion)target;

                // notify the log that a region has entered the area
                com.briroto.android.hal.Helpers.log(1, "[XoaManager.ticketArrived]");

                // locate the ticket by id
                String regionId = region.getId();
                // The region id is the ticket id, as set in startMonitoring().
                GTicketPrivate ticket = (GTicketPrivate)historyManager.findTicketByTicketId(regionId);
                if (null != ticket)
                {
                    // make sure our device is close to the place the ticket is going to
                    boolean on_or_near = true;
                    GLocation loc = this.briroto.getLocationManagerPrivate().getLocationProvider().getLastKnownLocation();
                    // Without a last known location the arrival is accepted without distance
                    // filtering.
                    if (null != loc)
                    {
                    	// determine if we're close to the location
                        double filterRadius = config.getContents().getDouble(Helpers.staticString("g.expOnArRdFlt"));
                        double distToRegionCenter = loc.distanceTo(region);
                        // The log text is built only at debug level 1 or lower, to avoid the cost
                        // otherwise.
                        if (Debug.getLevel() <= 1)
                        {
                            com.briroto.android.hal.Helpers.log(1, CoreFactory.createStringBuilder(500)
                            		.append("[XoaManager.isLocationClose] Distance: ").append(com.briroto.android.hal.Helpers.toString(distToRegionCenter, 0))
                            		.append(" Filter radius: ").append(com.briroto.android.hal.Helpers.toString(filterRadius,0))
                            		.toString());
                        }
                        // Only distances strictly greater than the filter radius are rejected.
                        // Example: with radius 200, a distance of 250 is ignored and the region
                        // stays monitored.
                        if (distToRegionCenter > filterRadius)
                        {
                        	// too far from the region center
                        	com.briroto.android.hal.Helpers.log(1, "[XoaManager.isLocationClose] Filtering out region entered event with distance > filter radius.");
                        	
                        	// make sure we won't act upon this ticket anymore
                        	on_or_near = false;
                        }
                    }
                    
                    // The region is stopped and cleared from the ticket before listeners are
                    // notified, so later refreshes do not re-add it here.
                    if (on_or_near)
                    {
                    	// log that we've arrived
                    	this.briroto.getDiagnosticsManager().logEvent(ticket, com.briroto.android.hal.Helpers.staticString("ticket"), com.briroto.android.hal.Helpers.staticString("state"), com.briroto.android.hal.Helpers.staticString("arrived"));
                        // stop monitoring the region
                        locationManager.stopMonitoring(region);
                        // don't monitor this ticket again
                        ticket.setXoaRegion(null);
                        // take the "finished" action
                        if (2 == config.getExpireOnArrival())
                        {
                            // modify the ticket with a zero duration
                        	ticket.modify(0, null, null);
                        }
                        // notify listeners that we've arrived
                        ticket.eventsOccurred(this.briroto, 4, 2097152, ticket);
                        // Arrival is reported on the ticket and on the briroto instance.
                        this.briroto.eventsOccurred(this.briroto, 1, 2097152, ticket);
                    }
                }
            }
        }
        else if (11 == type)
        {
            // refresh our tickets so we're not missing anything
            if ((events & 1) != 0)
            {
                // refresh all our tickets
                GArray<GTicket> tickets = historyManager.getTickets();
                // This has the same effect as refreshAllTickets().
                int count = tickets.length();
                for(int i=0; i<count; i++)
                {
                    refreshTicket((GTicketPrivate)tickets.at(i));
                }
            }
        }
    }

    /**
     * startMonitoring() already replaces any old region; stopMonitoring() matters only when the
     * ticket no longer qualifies.
     */
    private void refreshTicket(GTicketPrivate ticket)
    {
        // if this ticket is no longer monitored, stop monitoring it
        if (!startMonitoring(ticket))
        {
            stopMonitoring(ticket);
        }
    }

    /**
     * Sets up a location region to monitor a ticket if it has a destination
     * @param        ticket        ticket object
     * @return if the ticket is monitored or not
     */
    private boolean startMonitoring(GTicketPrivate ticket)
    {
        // make sure we have a monitorable ticket
        boolean monitor = false;
        // A ticket needs to be active, have a non-empty id and have a destination. When
        // expire-on-arrival is 0 nothing is monitored. Without a listener every qualifying ticket
        // is monitored. An existing region is stopped first, so each ticket has at most one.
        if (ticket.isActive() && !com.briroto.android.hal.Helpers.isEmpty(ticket.getId()) && (null != ticket.getDestination()))
        {
            // ask the listener if they will allow this ticket to be monitored
            monitor = ((0 == config.getExpireOnArrival()) ? false : ((null != listener) ? listener.shouldMonitorTicket(ticket) : true));
        }

        // are we monitoring this ticket?
        if (monitor)
        {
            // stop whatever we were monitoring
            stopMonitoring(ticket);

            // get the destination information
            GPlace place = ticket.getDestination();
            String ticketId = ticket.getId();
            // The radius is read from the config contents on every call. The region carries the
            // ticket id, which the region-entered handler uses to find the ticket.
            double radius = config.getContents().getDouble(com.briroto.android.hal.Helpers.staticString("g.expOnArRd"));

            // create an xoa region for this ticket
            CircleRegion region = new CircleRegion(place.getLatitude(), place.getLongitude(), radius, 3.0, ticketId);

            // tell the location manager to start monitoring it
            locationManager.startMonitoring(region);

            // save the region information on the ticket
            ticket.setXoaRegion(region);
        }

        // True when a region is now monitored for the ticket.
        return monitor;
    }

    /**
     * Stops a region from monitoring a ticket if it has been added to the region list already
     * @param        ticket        ticket object
     */
    private void stopMonitoring(GTicketPrivate ticket)
    {
        // see if this ticket has already been added to the region list
        GRegion region = ticket.getXoaRegion();
        // Does nothing for a ticket without a region, so repeated calls have no further effect.
        if (null != region)
        {
            // stop the region from monitoring the location
            locationManager.stopMonitoring(region);

            // clear out our region monitoring
            ticket.setXoaRegion(null);
        }
    }
}
