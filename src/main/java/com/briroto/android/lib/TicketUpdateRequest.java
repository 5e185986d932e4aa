package com.briroto.android.lib;

/**
 * Posts the ticket's current raw duration. On success, the server's start and end times are
 * applied to the ticket.
 */
final class TicketUpdateRequest extends BaseApiEndpoint
{
    private GBrirotoPrivate _briroto;
    private GTicketPrivate _ticket;
    private String         _ticketId;
    private int            _duration;
    private TicketUpdateResponse _updateResponse;

    public TicketUpdateRequest(GBrirotoPrivate briroto, GTicketPrivate ticket)
    {
        _briroto = briroto;
        _ticket = ticket;
        // The id and duration are captured at construction, so later changes to the ticket do not
        // alter this request.
        _ticketId = ticket.getId();
        _duration = ticket.getDurationRaw();
        _updateResponse = new TicketUpdateResponse();
        response = _updateResponse;
    }

    /**
     * Returns the url used to make the request to the API endpoint on the server
     */
    @Override
    public final boolean url(StringBuilder url)
    {
        url.append("tickets/");
        // A null id becomes "0". Example: id "abc" with duration 3600 gives
        // "tickets/abc/update?duration=3600".
        if( null == _ticketId )
        {
            url.append("0");
        }
        else
        {
            url.append(_ticketId);
        }

        url.append("/update?duration=");
        url.append(_duration);

        return true;
    }

    /**
     * Returns the http method type for the API endpoint request
     */
    @Override
    public final int methodType()
    {
        return 2;
    }

    /**
     * Handles the response from the API endpoint
     */
    @Override
    public final boolean process()
    {
        boolean ret = false;

        // if the result is ok, the ticket was correctly updated
        TicketUpdateResponse resp = _updateResponse;
        if(resp.result.equals("ok"))
        {
            // update the current ticket's start time (if start time not sent, don't change)
            if( 0 != resp.startTime )
            {
                _ticket.setStartTime(resp.startTime);
            }

            // update the current ticket's end time (if end time not sent, don't change)
            if( 0 != resp.endTime )
            {
                _ticket.setExpireTime(resp.endTime, true);
            }

            // fire events (duration changed)
            _ticket.eventsOccurred(_briroto, 4, 16, _ticket);
            _briroto.eventsOccurred(_briroto, 1, 524288, _ticket);

            // all good, return true
            ret = true;
        }
        // if the error is incorrect state, then the ticket has ended, so expire it
        else if( resp.error.equals("incorrect_state") )
        {
            // Sets the expiry one unit before now so the ticket counts as already expired. The
            // method still returns false.
            _ticket.setExpireTime(_briroto.getTime() - 1, true);
        }

        return ret;
    }

    /**
     * Called when the endpoint is finished and can be cleaned up
     */
    @Override
    public final void cancel()
    {
        // A fresh response object replaces the old one, so fields parsed by a cancelled attempt
        // cannot leak into a later process.
        _updateResponse = new TicketUpdateResponse();
        response = _updateResponse;
    }
}
