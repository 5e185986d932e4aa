package com.briroto.android.lib;

import com.briroto.android.api.GTicket;

// Expire ticket
final class ExpireTicketRequest extends BaseApiEndpoint
{
    public ExpireTicketRequest(
        GBrirotoPrivate briroto,
        GTicket ticket)
    {
        // Initialize
        this.briroto = briroto;
        // The ticket must implement GTicketPrivate; any other GTicket throws ClassCastException
        // here.
        this.ticket = (GTicketPrivate)ticket;
        this.expireResponse = new ExpireTicketResponse();
        // process reads expireResponse, so both fields must point to the same parser.
        this.response = this.expireResponse;
    }

    public boolean url(StringBuilder buff)
    {
        // Construct URL fragment
        buff.append("tickets/");
        buff.append(ticket.getId());
        buff.append("/expire");

        return false;
    }

    public int methodType()
    {
        return 2;
    }

    public boolean process()
    {
        boolean ok = true;

        // An "ok" without end_time leaves endTime at 0 and the ticket's expire time untouched.
        if (this.expireResponse.result.equals("ok")) {
            // If response contains an end time, update the ticket
            if (this.expireResponse.endTime != 0) {
                this.ticket.setExpireTime(this.expireResponse.endTime, true);
            }
        } else if (this.expireResponse.error.equals("incorrect_state")) {
            // Set the end time 1 ms before now
            ticket.setExpireTime(briroto.getTime() - 1, true);
            // The ticket is marked expired locally, yet the request still reports failure.
            ok = false;
        } else {
            // Failed
            ok = false;
        }

        return ok;
    }

    public void cancel()
    {
        // Reset the response
        this.expireResponse = new ExpireTicketResponse();
        // A fresh parser keeps a later attempt from seeing fields left over from the cancelled
        // one.
        this.response = this.expireResponse;
    }

    // Private members
    private GBrirotoPrivate briroto;
    private GTicketPrivate ticket;
    private ExpireTicketResponse expireResponse;
}
