package com.briroto.android.lib;

import com.briroto.android.api.GLocationManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.hal.GVector;

/**
 * Server task that pulls view counts and states of our invites since the last refresh and merges
 * them into local history.
 */
final class InviteSyncTask extends ServerTask
{
    private GBrirotoPrivate briroto;
    private InvitesResponse invitesResponse;
    private long lastInvitesRefresh;
    private boolean siblingsAllowed;

    public InviteSyncTask(GBrirotoPrivate briroto)
    {
        this.briroto = briroto;
        // Read once here, so the URL uses this value even if the stored refresh time changes
        // before the request is built.
        this.lastInvitesRefresh = this.briroto.getCorrectedTime().getInvitesLastRefresh(true);
        this.siblingsAllowed = this.briroto.areSiblingTicketsAllowed();
        this.invitesResponse = new InvitesResponse();
        // Both fields must point at the same object: the base class uses response, while process
        // reads invitesResponse.
        this.response = this.invitesResponse;
    }

    @Override
    public final boolean url(StringBuilder sb)
    {
        // Build our URL
        sb.append("users/self/invites?only_views=true&since=");
        sb.append(this.lastInvitesRefresh);
        // A zero since value means no earlier refresh; expired invites are only asked for on
        // incremental syncs.
        if (0 != this.lastInvitesRefresh)
        {
            sb.append("&expired=true");
        }
        if (this.siblingsAllowed)
        {
            sb.append("&siblings=true");
        }
        return true;
    }

    @Override
    public final boolean process()
    {
        boolean success = false;

        // Check for good response
        if (this.invitesResponse.result.equals("ok"))
        {
            applyResponse(this.briroto, this.invitesResponse);
            success = true;
        }
        return success;
    }

    @Override
    public final void cancel()
    {
        // Just clear out the current response data
        this.invitesResponse = new InvitesResponse();
        // Replacing both keeps them aliased and drops any partly parsed data.
        this.response = this.invitesResponse;
    }

    /**
     * Order matters: settings, refresh time, the per-invite merge, history refresh, watched time,
     * then events for changed tickets, then watching state for the rest.
     */
    public static void applyResponse(GBrirotoPrivate briroto, InvitesResponse response)
    {
        // Handle any settings change first
        if (null != response.locationProfile)
        {
            GLocationManager locationManager = briroto.getLocationManager();
            locationManager.enableProfiles(true);
            locationManager.updateProfile(response.locationProfile);
        }

        // Remember when the invites were last refreshed
        if (0 != response.lastRefresh)
        {
            briroto.getCorrectedTime().setInvitesLastRefresh(response.lastRefresh);
        }

        // Array to capture any invites that have been changed
        GVector<GTicketPrivate> updatedTickets = new GVector<GTicketPrivate>();
        long watchedAt = 0;

        // Walk through each response ticket/invite info and figure out if
        // anything actually changed
        GHistoryManagerPrivate historyManager = (GHistoryManagerPrivate)briroto.getHistoryManager();
        GInvitePrivate ri;
        GInvitePrivate li;
        GTicketPrivate lt;
        for (int i = 0, length = response.tickets.size(); i < length; ++i)
        {
            // Look in response for this invite.
            ri = response.tickets.elementAt(i);
            String ticketId = ri.getTicketId();

            // Look in local history for ticket with this id.
            lt = (GTicketPrivate)historyManager.findTicketByTicketId(ticketId);
            if (null != lt)
            {
                // Look in local ticket for invite with this code.
                li = (GInvitePrivate)lt.findInviteByCode(ri.getCode());
                if (null != li)
                {
                    // Invite/Ticket found locally. See if anything has
                    // changed. If something has, update the local invite
                    // and add the ticket to the dirty array.
                    long lv = ri.getLastViewTime();
                    int v = ri.getViewers();
                    int w = ri.getViewing();
                    if ((li.getLastViewTime() != lv) ||
                        (li.getViewers() != v) ||
                        (li.getViewing() != w))
                    {
                        li.setLastViewTime(lv);
                        li.setViewers(v);
                        li.setViewing(w);
                        // A ticket with several changed invites is queued once, so its events fire
                        // once.
                        if (!updatedTickets.contains(lt))
                        {
                            updatedTickets.addElement(lt);
                        }
                        // Only our own tickets feed watchedAt, which keeps the largest view time;
                        // views at 100 and 250 give 250.
                        if (lt.isMine())
                        {
                            if (lv > watchedAt)
                            {
                                watchedAt = lv;
                            }
                        }
                    }
                    int state = ri.getState();
                    // A state of 0 in the response leaves the local state as it is.
                    if ((0 != state) && (li.getState() != state))
                    {
                        li.setState(state);
                        if (4 == state)
                        {
                            lt.eventsOccurred(briroto, 4, 8192, lt);
                        }
                        else if (8 == state)
                        {
                            lt.eventsOccurred(briroto, 4, 65536, lt);
                        }
                    }
                }
            }
            else
            {
                // Ticket is not already in local history. Youza - we can create it anyway.
                lt = new TicketImpl(false);
                lt.setId(ticketId);

                // Refresh the new ticket
                briroto.getTicketProtocol().refreshTicket(lt, true);
            }
        }

        // Do final things based on results of invite sync
        if (response.refreshHistory)
        {
            // The response asks for a full history refresh.
            historyManager.syncRefresh();
        }

        // Make sure the ticket which includes the latest time we've
        // been watched by at least one other person gets an updated
        // time as well.
        historyManager.setLastViewTime(watchedAt, true);

        // Finish up by dispatching all events for all tickets which were in the dirty list
        for (int i = 0, length = updatedTickets.size(); i < length; ++i)
        {
            // Fire events
            lt = updatedTickets.elementAt(i);
            lt.updateWatchingState();
            lt.eventsOccurred(briroto, 4, 16384, lt);
            briroto.eventsOccurred(briroto, 1, 524288, lt);
        }

        // Turn off watching for any tickets we didn't hear about
        GArray<GTicket> activeTickets = historyManager.getTickets();
        for (int i = 0, length = activeTickets.length(); i < length; ++i)
        {
            lt = (GTicketPrivate)activeTickets.at(i);
            // Stops at the first inactive ticket, so active tickets listed after it are not
            // visited.
            if (lt.isActive() == false) break;
            // Tickets already handled by the loop above are skipped here so their events do not
            // fire twice.
            if (updatedTickets.contains(lt))
            {
                updatedTickets.removeElement(lt);
            }
            else if (lt.updateWatchingState())
            {
                // Fire events
                lt.eventsOccurred(briroto, 4, 16384, lt);
                briroto.eventsOccurred(briroto, 1, 524288, lt);
            }
        }

        // Zero keeps the current post rate; the value is narrowed to int.
        if (0 != response.postRate)
        {
            briroto.getServerPost().setServerPostRate((int)response.postRate);
        }
    }
}
