/*
 * Callbacks for the owner of tickets (users implement it) when an invite is created or removed, or
 * the order changes.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;

public interface GTicketParent
{
    void inviteCreated(GTicket ticket, GInvite invite);
    void inviteRemoved(GTicket ticket, GInvite invite);
    void orderChanged();
}
