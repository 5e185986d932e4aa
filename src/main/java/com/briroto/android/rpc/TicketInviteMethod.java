/*
 * Specializes RequestInviteMethod for ticket invites. It supplies the ticket_invite name and event
 * type 8192, reads the ticket's code, and writes an applied invite code into both the ticket code
 * and the ticket id.
 */
package com.briroto.android.rpc;

import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GTicketPrivate;

final class TicketInviteMethod extends RequestInviteMethod
{
    public static String getTicketInviteName()
    {
        return Helpers.staticString("ticket_invite");
    }

    @Override
    public final String getName()
    {
        return Helpers.staticString("ticket_invite");
    }

    @Override
    protected final int getEventType()
    {
        return 8192;
    }

    @Override
    protected final String getTicketCode(GTicketPrivate ticket)
    {
        return ticket.getCode();
    }

    @Override
    protected final void applyInviteCode(   GTicketPrivate ticket,
                                            String code)
    {
        // Both fields are overwritten with the same code, so after this the ticket's id equals its
        // code.
        ticket.setCode(code);
        ticket.setId(code);
    }
}
