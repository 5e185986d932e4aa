package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GArray;
import com.briroto.android.lite.GBrirotoLite;
import com.briroto.android.lite.GInviteLite;
import com.briroto.android.lite.GTicketLite;

final class TicketEventListener implements GEventListener
{
    public TicketEventListener(GBrirotoLite briroto, GTicketLite ticketLite)
    {
        m_briroto = briroto;
        // The ticket must be a TicketLiteAdapter, since invite wrappers are fetched from it.
        m_ticketLite = (TicketLiteAdapter)ticketLite;
    }
    
    @Override
    public final void eventsOccurred(GBriroto briroto, int eventType, int mask, Object object)
    {
        if (4 != eventType) {
            return;
        }
        GTicket ticket = (GTicket)object;
        
        // check for ticket expired
        if ((mask & 1) != 0) {
            m_briroto.eventsOccurred(m_briroto, 4, m_ticketLite, null);
            
        // check for users added to ticket
        } else if ((mask & 0x2000) != 0) {
            m_briroto.eventsOccurred(m_briroto, 64, m_ticketLite, null);

        // check for users changed
        } else if ((mask & 0x10000) != 0) {
            m_briroto.eventsOccurred(m_briroto, 256, m_ticketLite, null);
            
        // check for invites sent
        } else if ((mask & 0x1000) != 0) {
            // get list of invites
            GArray<GInvite> invites = ticket.getInvites();
            // loop over all invites
            for (int i = 0, length = invites.length(); i < length; ++i) {
                // get next invite
                GInvite invite = invites.at(i);
                // only invites of type 6 or in state 3 are completed here
                if ((6 != invite.getType()) && (3 != invite.getState())) {
                    continue;
                }
                // send invite sent event
                invite.completeClientSideSend(true);
                GInviteLite inviteLite = m_ticketLite.convert(invite);
                // One event per qualifying invite; no event at all when none qualify.
                m_briroto.eventsOccurred(m_briroto, 128, m_ticketLite, inviteLite);
            }
            
        // check for invites failed
        } else if ((mask & 0x4000) != 0) {
            m_briroto.eventsOccurred(m_briroto, 512, m_ticketLite, null);
            
        } else if ((mask & 2) != 0) {
            m_briroto.eventsOccurred(m_briroto, 8, m_ticketLite, null);
        }
    }
    
    private GBrirotoLite m_briroto;
    private TicketLiteAdapter m_ticketLite;
}
