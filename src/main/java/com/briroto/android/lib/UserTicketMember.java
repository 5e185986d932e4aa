package com.briroto.android.lib;

import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GArray;

final class UserTicketMember extends GroupMember
{
    public UserTicketMember(GUser user, GTicket ticket)
    {
        this.user = user;
        this.ticket = null; // NOTE: ticket parameter is ignored
    }

    /**
     * The self user's ticket is the first history ticket. Other users use their active standalone
     * ticket. Returns null when there is none, or for self without an instance. ticket is never
     * read here.
     */
    public final GTicket getTicket()
    {
        GTicket result = null;

        if (user.isSelf())
        {
            GBrirotoPrivate briroto = ((GUserPrivate)user).getBriroto();
            if (briroto == null)
            {
                return null;
            }
            GArray<GTicket> tickets = briroto.getHistoryManager().getTickets();
            result = (tickets.length() > 0) ? tickets.at(0) : null;
        }
        else
        {
            result = ((GUserPrivate)user).getActiveStandalone();
        }

        return result;
    }

    public final String getUserId()
    {
        return user.getId();
    }

    public final void setUser(GUser user)
    {
        this.user = user;
    }

    public final void setTicket(GTicket ticket, long time)
    {
        this.ticket = ticket;
    }
}
