/*
 * Builds the server request that creates an invite on an existing ticket, at the path
 * tickets/<ticket id>/create_invite. The constructor sets the inherited event codes and fields,
 * then calls prepare. After a successful request, onProcessed records the invite's creation time
 * as the last view time and tells the ticket's parent about the new invite.
 */
package com.briroto.android.lib;

final class CreateTicketInviteRequest extends InviteShareRequest
{
    public CreateTicketInviteRequest(
        GTicketPrivate ticket,
        GInvitePrivate invite,
        GBrirotoPrivate briroto)
    {
        // Its events go to the ticket
        this.sink = ticket;

        this.eventType = 4;
        this.deferredCode = 4096;
        this.sentCode = 8192;
        this.failedCode = 65536;

        // Initialize
        this.ticket = ticket;
        this.invite = invite;
        this.briroto = briroto;
        // The invite text is taken from the ticket's current message.
        this.text = this.ticket.getMessage();
        this.ticketId = ticket.getId();

        // prepare is called last, once every field above has been assigned.
        prepare();
    }

    @Override
    public final void appendParams(StringBuilder buff)
    {
        // Construct URL fragment
        buff.append("tickets/");
        // For example, a ticket id of abc gives the fragment tickets/abc/create_invite.
        buff.append(this.ticketId);
        buff.append("/create_invite");
    }

    @Override
    public final void onProcessed()
    {
        ((GHistoryManagerPrivate)this.briroto.getHistoryManager()).setLastViewTime(this.invite.getCreatedTime(), false);
        this.ticket.getParent().inviteCreated(this.ticket, this.invite);
        // Watch the group automatically if the config asks for it
        if ((7 == this.inviteType) && (this.briroto.getConfig().isPublicGroupAutoWatched())) {
            this.briroto.getGroupManager().viewGroup(this.address);
        }
    }

    // Private members
    private String ticketId;
}
