/*
 * Builds a POST to tickets/<ticket id>/take_ownership that asks for properties and invites in the
 * reply. On an "ok" result, process first merges the returned ticket into the local one, and only
 * then checks isMine, so the check sees the merged state. If the ticket is now the caller's own,
 * its ETA and travel mode are cleared when present, the history last view time is reset, watching
 * state is refreshed, and okToPost is called. Otherwise the ticket's listeners receive an event.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

final class TakeOwnershipRequest extends BaseApiEndpoint
{
    public TakeOwnershipRequest(
        GBrirotoPrivate briroto,
        GTicketPrivate ticket)
    {
        // Initialize
        this.briroto = briroto;
        this.ticket = ticket;
        // The id is captured once at construction, and url uses it.
        this.ticketId = ticket.getId();
        this.responseParser = new ResponseParser();
        this.response = this.responseParser;
    }

    public boolean url(StringBuilder buff)
    {
        // Construct URL fragment
        buff.append("tickets/");
        buff.append(this.ticketId);
        buff.append("/take_ownership?properties=true&invites=true");

        return true;
    }

    public int methodType()
    {
        return 2;
    }

    public boolean process()
    {
        boolean ok = false;

        // Any other result leaves the ticket untouched, and process returns false.
        if (responseParser.result.equals("ok")) {
            // Merge the ticket from the response
            this.ticket.merge(responseParser.responseHandler.ticket, this.briroto, true, true);

            // Update the etas and/or travel modes
            if (this.ticket.isMine()) {
                // Reset ETA
                if (this.ticket.getProperty(0, Helpers.staticString("eta")) != null) {
                    // The ETA is cleared only when the ticket already has an "eta" property for id
                    // 0.
                    this.ticket.updateEta(0, 0, 0, 0, null);
                }

                // Reset travel mode
                if (this.ticket.getProperty(0, Helpers.staticString("travel_mode")) != null) {
                    // A null travel mode clears the "travel_mode" property when one is present.
                    this.ticket.updateTravelMode(null);
                }

                // Reset history manager last view time
                ((GHistoryManagerPrivate)this.briroto.getHistoryManager()).setLastViewTime(responseParser.responseHandler.latestTime, true);

                // Reset watching state
                this.ticket.updateWatchingState(); 

                // Check for additional posts
                this.briroto.okToPost();
            } else {
                // Notify the ticket listeners
                ticket.eventsOccurred(briroto, 4, 33554432, ticket);
            }

            // ok is true for both branches once the server has replied "ok".
            ok = true;
        }

        return ok;
    }

    public void cancel()
    {
        // Reset the response
        this.responseParser = new ResponseParser();
        // A fresh parser lets a retried request parse its reply from a clean state.
        this.response = this.responseParser;
    }

    private GBrirotoPrivate briroto;
    private GTicketPrivate ticket;
    private String ticketId;
    private ResponseParser responseParser;
}
