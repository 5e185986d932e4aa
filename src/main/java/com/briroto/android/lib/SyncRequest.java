/*
 * Fetches the signed-in user's ticket list and hands the parsed tickets to the history manager.
 * Query options come from the constructor arguments plus two flags read from the briroto instance
 * at construction, so a queued request keeps the settings it was created with. shouldAdd() lets
 * the queue recognise a duplicate pending sync.
 */
package com.briroto.android.lib;

/**
 * Server endpoint Sync.
 */
final class SyncRequest extends BaseApiEndpoint
{
    private GBrirotoPrivate briroto;
    private boolean includeInvites;
    private long minEndTime;
    private boolean historyRestored;
    private boolean siblingsAllowed;
    private TicketListParser ticketsResponse;

    public SyncRequest(GBrirotoPrivate briroto, boolean includeInvites, long minEndTime)
    {
        this.briroto = briroto;
        this.includeInvites = includeInvites;
        this.minEndTime = minEndTime;

        historyRestored = this.briroto.isHistoryRestored();
        siblingsAllowed = this.briroto.areSiblingTicketsAllowed();

        ticketsResponse = new TicketListParser();
        response = ticketsResponse;
    }

    @Override
    public final int shouldAdd(GApiEndpoint ep)
    {
        // check if we already have an outstanding ticket sync request with the same data.
        int action = 0;
        // Returns 4 for another SyncRequest asking for the same invites flag and minimum end time,
        // and 0 otherwise; the two captured flags are not compared.
        if (ep instanceof SyncRequest)
        {
            SyncRequest typedEp = (SyncRequest)ep;
            if ((includeInvites == typedEp.includeInvites)
                && (minEndTime == typedEp.minEndTime))
            {
                action = 4;
            }
        }

        return action;
    }

    @Override
    public final boolean url(StringBuilder url)
    {
        boolean firstParam = true;

        url.append("users/self/tickets");
        if (includeInvites)
        {
            url.append("?invites=true&properties=true");
            firstParam = false;
        }

        if (!historyRestored)
        {
            // Each parameter uses '?' if it is the first and '&' otherwise; for example, no
            // invites, history not restored, siblings allowed and minEndTime 1000 give
            // "users/self/tickets?state=active&siblings=true&min_end_time=1000".
            url.append(firstParam ? '?' : '&');
            url.append("state=active");
            firstParam = false;
        }

        // request sibling tickets when they are allowed
        if (siblingsAllowed)
        {
            url.append(firstParam ? '?' : '&');
            url.append("siblings=true");
            firstParam = false;
        }

        if (minEndTime > 0L)
        {
            url.append(firstParam ? '?' : '&');
            url.append("min_end_time=");
            url.append(minEndTime);

            firstParam = false;
        }

        // True exactly when at least one query parameter was written.
        return !firstParam;
    }

    @Override
    public final boolean process()
    {
        boolean parsed = false;

        if (ticketsResponse.result.equals("ok"))
        {
            parsed = true;
            // The requested minimum end time is stamped on the result before the history manager
            // merges it.
            ticketsResponse.tickets.timestamp = minEndTime;
            ((GHistoryManagerPrivate)briroto.getHistoryManager()).syncedWithServer(ticketsResponse.tickets);
        }

        return parsed;
    }

    @Override
    public final void cancel()
    {
        ticketsResponse = new TicketListParser();
        response = ticketsResponse;
    }
}
