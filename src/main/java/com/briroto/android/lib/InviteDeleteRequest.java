/*
 * Deletes an invite by its code. The constructor marks the invite state 5 and installs a fresh
 * handler. process then reads the parsed result, and either marks the invite state 6 and removes
 * it from its ticket, or marks it state 9 with a server error. Each outcome fires a different
 * event code on the ticket.
 */
package com.briroto.android.lib;

final class InviteDeleteRequest extends BaseApiEndpoint {

    /* private members */
    private GBrirotoPrivate briroto;
    private GTicketPrivate ticket;
    private GInvitePrivate invite;
    private String inviteCode;
    private RootResponseHandler rootResponse;

    public InviteDeleteRequest(GBrirotoPrivate briroto, GTicketPrivate ticket, GInvitePrivate invite)
    {
        this.briroto = briroto;
        this.ticket = ticket;
        this.invite = invite;

        // get variables
        inviteCode = this.invite.getCode();

        // set state to "deleting"
        this.invite.setState(5);

        // create response
        rootResponse = new RootResponseHandler();
        response = rootResponse;
    }

    @Override
    public final boolean url(StringBuilder url)
    {
        // build up url
        url.append("invites/");
        url.append(inviteCode);
        url.append("/delete");
        return false;
    }

    @Override
    public final int methodType()
    {
        return 2;
    }

    @Override
    public final boolean process()
    {
        // are we done?
        boolean success;
        if (rootResponse.result.equals("ok")) {
            // we deleted it
            success = true;
            invite.setState(6);

            // The invite leaves the ticket before the success event fires, so listeners see the
            // ticket without it.
            ticket.removeInvite(invite, true);

            // delete was successful
            ticket.eventsOccurred(briroto, 4, 32768, ticket);

        } else {
            // we failed
            success = false;
            invite.setError(new ServerErrorImpl(1, rootResponse.error, rootResponse.errorDetail));
            invite.setState(9);
            ticket.eventsOccurred(briroto, 4, 65536, ticket);
        }
        return success;
    }

    @Override
    public final void cancel()
    {
        // delete response
        rootResponse = new RootResponseHandler();
        response = rootResponse;
    }
}
