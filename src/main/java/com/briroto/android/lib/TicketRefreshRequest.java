package com.briroto.android.lib;

/**
 * Fetches one ticket, including its properties and invites. The result is merged into the matching
 * history ticket or, if requested, added as a new one.
 */
final class TicketRefreshRequest extends BaseApiEndpoint
{
    private String          _ticketId;
    private GBrirotoPrivate _briroto;
    private GTicketPrivate  _ticket;
    private boolean         _addIfMissing;
    private ResponseParser  _parser;

    public TicketRefreshRequest(GBrirotoPrivate briroto, GTicketPrivate ticket, boolean add)
    {
        _briroto = briroto;
        _ticket = ticket;
        _addIfMissing = add;
        _ticketId = ticket.getId();
        _parser = new ResponseParser();
        response = _parser;
    }

    /**
     * Returns the url used to make the request to the API endpoint on the server
     */
    @Override
    public final boolean url(StringBuilder url)
    {
        url.append("tickets/");
        url.append(_ticketId);
        url.append("?properties=true&invites=true");

        return true;
    }

    /**
     * Handles the response from the API endpoint
     */
    @Override
    public final boolean process()
    {
        boolean ret = false;

        // if the result is ok, the ticket was correctly refreshed!
        ResponseParser resp = _parser;
        if (resp.result.equals("ok"))
        {
            // find ticket from history
            GHistoryManagerPrivate history = (GHistoryManagerPrivate)_briroto.getHistoryManager();
            // _ticket is rebound to the history copy. The ticket passed to the constructor only
            // supplies the id.
            _ticket = (GTicketPrivate)history.findTicketByTicketId(_ticketId);

            // merge found tickets or add new ticket
            if (null == _ticket)
            {
                // use ticket retrieved from refresh
                _ticket = resp.responseHandler.ticket;
                // When the ticket is not in history, the fetched ticket is added only if the
                // constructor's flag was set. Otherwise it is kept here and never stored.
                if (_addIfMissing)
                {
                    history.addTicket(_ticket);
                }
            }
            else
            {
                _ticket.merge(resp.responseHandler.ticket, _briroto, true, true);
            }

            ret = true;
        }
        else
        {
            // remove any tickets with this ID
            GHistoryManagerPrivate history = (GHistoryManagerPrivate)_briroto.getHistoryManager();
            // Any result other than "ok" removes the ticket with this id from history.
            GTicketPrivate ticket = (GTicketPrivate)history.findTicketByTicketId(_ticketId);
            if (null != ticket)
            {
                history.removeTicket(ticket);
            }
        }

        return ret;
    }

    /**
     * Called when the endpoint is finished and can be cleaned up
     */
    @Override
    public final void cancel()
    {
        // swap out the response parser
        _parser = new ResponseParser();
        response = _parser;
    }
}
