package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.api.GUserTicket;

/**
 * Holds a user, a ticket and an optional invite.
 */
final class UserTicketImpl implements GUserTicket
{
    /**
     * The user
     */
    private GUser user;

    /**
     * The ticket
     */
    private GTicket ticket;

    /**
     * The invite
     */
    private GInvite invite;

    /**
     * Creates a new user ticket
     * @param        user        common user
     * @param        ticket        common ticket
     * @param        invite        optional invite
     */
    public UserTicketImpl(GUser user, GTicket ticket, GInvite invite)
    {
        // Values are stored as given, without null checks. The invite is optional, so getInvite()
        // may return null.
        this.user = user;
        this.ticket = ticket;
        this.invite = invite;
    }

    @Override
    public final GUser getUser()
    {
        return user;
    }

    @Override
    public final GTicket getTicket()
    {
        return ticket;
    }

    @Override
    public final GInvite getInvite()
    {
        return invite;
    }
}
