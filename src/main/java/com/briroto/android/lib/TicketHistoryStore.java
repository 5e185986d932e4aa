package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

/**
 * Stores expired tickets and the latest location expire time between runs.
 */
final class TicketHistoryStore implements GCommon
{
    GBrirotoPrivate briroto;
    private FileStorageUnit storage;
    /**
     * Stays false until markInvitesExpired runs after the first sync, so saves before that write
     * nothing.
     */
    private boolean dirty = false;
    private GCorrectedTime correctedTime;

    // Stored expire time of the active tickets
    public long locationExpireTime = 0;
    public GVector<GTicketPrivate> expiredTickets = new GVector<GTicketPrivate>();
    public long maxExpireTime = 0;

    // How far back history is kept (defaults to 30 days)
    public long historyLookbackMs;

    private long windowStart = 0;
    private long windowEnd = 0;

    final void start(GBrirotoPrivate briroto)
    {
        this.briroto = briroto;
        correctedTime = briroto.getCorrectedTime();
        long lookback = briroto.getHistoryLookback();
        // -1 selects the default of 2,592,000,000 ms, which is 30 × 86,400,000.
        historyLookbackMs = (-1 == lookback) ? 2592000000L : lookback;

        // Read down current tickets
        storage = new FileStorageUnit();
        storage.open(briroto, null, Helpers.staticString("history_v2"));
        GPrimitive storageValues = storage.load();

        // If we got values then we have data
        if (null != storageValues)
        {
            // The window must be current before the expired tickets are filtered.
            updateWindow();

            // Load up tickets
            locationExpireTime = storageValues.getLong(Helpers.staticString("locExpTs"));

            // Pull out the expired tickets into the definitive list
            expiredTickets.removeAllElements();
            GPrimitive tickets = storageValues.get(Helpers.staticString("expired"));
            if (null != tickets)
            {
                int count = tickets.size();
                for (int i = 0; i<count; ++i)
                {
                    GPrimitive value = tickets.get(i);
                    TicketImpl expiredTicket = new TicketImpl(false);
                    expiredTicket.decode(value);

                    // Check to see that this ticket was completed
                    boolean completed = expiredTicket.isCompleted();
                    long secondsSinceExpired = expiredTicket.getExpireTime();
                    // Keeps only completed tickets whose expire time lies in the window. Example:
                    // with now at 10,000,000,000 and the default lookback, the window runs from
                    // 7,408,000,000 to 9,985,600,000. Tickets that expired within the last 4 hours
                    // are excluded.
                    boolean showHistory = ( (completed) && (windowStart <= secondsSinceExpired) &&
                                            (secondsSinceExpired <= windowEnd) );

                    // Check if this expired ticket is within defined window
                    if (showHistory)
                    {
                        expiredTickets.addElement(expiredTicket);
                        // requestSync uses this as the since value for a fresh sync; it stays 0
                        // when nothing is kept.
                        maxExpireTime = Math.max(maxExpireTime, expiredTicket.getExpireTime());
                    }
                }
            }
        }
    }

    final void stop(GVector<GTicket> tickets)
    {
        save(tickets);
        storage.close();
        storage = null;
        briroto = null;
    }

    final void saveUnlessActive(boolean active, GVector<GTicket> tickets)
    {
        // Save when going inactive
        if (!active)
        {
            save(tickets);
        }
    }

    final void markInvitesExpired(GVector<GTicket> tickets)
    {
        // Go through the leading active tickets
        int count = tickets.size();
        for (int ii=0; ii<count; ++ii)
        {
            GTicketPrivate ticket = (GTicketPrivate)tickets.elementAt(ii);
            if (!ticket.isActive())
            {
                break;
            }

            GArray<GInvite> list = ticket.getInvites();
            int countInvite = list.length();
            for (int jj=0; jj<countInvite; ++jj)
            {
                // Move invites in state 2 to state 8
                GInvitePrivate invite = (GInvitePrivate)list.at(jj);
                // Invites in state 2 on active tickets move to state 8 and are reported to the
                // ticket protocol.
                if (2 == invite.getState())
                {
                    invite.setState(8);
                    briroto.getTicketProtocol().updateInvite(invite);
                }
            }
        }

        // Reset the location expire time and allow saving
        locationExpireTime = 0;
        // Resetting here means anyActive relies on the live tickets once synced.
        dirty = true;
    }

    private void save(GVector<GTicket> tickets)
    {
        // If we are not dirty then we obviously don't need to save
        if (dirty)
        {
            // Ensure window is up to date
            updateWindow();

            // Assume storage time won't be needed
            long locExpireTime = 0;

            GPrimitive historyPrim = new Primitive(2);
            int ticketCount = tickets.length();

            // If we have any tickets
            if (ticketCount > 0)
            {
                // Loop through tickets
                Primitive expiredList = new Primitive(1);
                locExpireTime = 0;
                for (int ii=0; ii<ticketCount; ++ii)
                {
                    GTicketPrivate ticket = (GTicketPrivate)tickets.elementAt(ii);
                    GPrimitive prim = new Primitive(2);
                    ticket.encode(prim, 0);
                    expiredList.put(prim);

                    // If inactive encountered then we're done
                    if (!ticket.isActive())
                    {
                        // The first inactive ticket is encoded but then ends the loop. Only the
                        // tickets before it raise locExpireTime.
                        break;
                    }

                    locExpireTime = Math.max(locExpireTime, ticket.getExpireTime());
                }

                // Store the list
                historyPrim.put(Helpers.staticString("expired"), expiredList);
            }

            // Store additional data
            historyPrim.put(Helpers.staticString("locExpTs"), locExpireTime);

            // Write to storage
            storage.save(historyPrim);
        }
    }

    private void updateWindow()
    {
        long currentTimestamp = correctedTime.getTime();

        // Discard history older than the defined time period
        windowStart = currentTimestamp - historyLookbackMs;

        // End the window 4 hours before now
        windowEnd = currentTimestamp - 14400000L;
    }

}
