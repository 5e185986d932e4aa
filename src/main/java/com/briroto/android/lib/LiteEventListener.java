package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GTicket;
import com.briroto.android.hal.ControlsFactory;
import com.briroto.android.lite.GBrirotoLite;
import com.briroto.android.lite.GTicketLite;

/**
 * Translates core events of type 1 into lite events on m_lite, and hooks a TicketEventListener
 * onto each created ticket.
 */
final class LiteEventListener implements GEventListener
{
    public LiteEventListener(GBrirotoLite lite)
    {
        m_lite = lite;
    }
    
    @Override
    public final void eventsOccurred(GBriroto briroto, int eventType, int mask, Object object)
    {
        if (1 != eventType) {
            return;
        }
        // Bits are tested in this order and only the first match is handled. A mask carrying
        // several bits produces one lite event.
        if ((mask & 0x100) != 0) {
            // associate with briroto
            briroto.associateContext(281474976714753L, m_lite);
            
        } else if ((mask & 0x80) != 0) {
            // grab image of current user
            briroto.getUserManager().getSelf().getAvatar().load();
            // account is ready
            m_lite.eventsOccurred(m_lite, 2, null, null);
            
        // check for account destroyed
        } else if ((mask & 0x200) != 0) {
            // terminate core object
            m_lite.stop();
            // un-associate from briroto object
            briroto.clearContext(281474976714753L);
            
        // check for account created (but not logged in)
        } else if ((mask & 4) != 0) {
            // account not logged in
            m_lite.eventsOccurred(m_lite, 1, 1L, null);
            
        // check for invalid user password
        } else if ((mask & 0x20) != 0) {
            // account not logged in
            m_lite.eventsOccurred(m_lite, 1, 2L, null);
            
        // check for no internet connection
        } else if ((mask & 0x2000000) != 0) {
            // popup message asking user to check connection
            ControlsFactory.showToastRateLimited();
            
        // check for ticket created
        } else if ((mask & 0x20000) != 0) {
            GTicket ticket = (GTicket)object;
            // see if ticket is already associated
            GTicketLite liteTicket = (GTicketLite)ticket.getContext(281474976714753L);
            // An existing wrapper is reused so the ticket keeps one GTicketLite. Each
            // ticket-created event still adds another listener.
            if (null == liteTicket) {
                // create lite ticket wrapper
                liteTicket = new TicketWrapper(ticket);
                // associate with ticket core object
                ticket.associateContext(281474976714753L, liteTicket);
            }
            // add event listener to ticket
            ticket.addListener(new TicketEventListener(m_lite, liteTicket));

        // check for ticket deleted
        } else if ((mask & 0x40000) != 0) {
            GTicket ticket = (GTicket)object;
            // get lite ticket wrapper
            GTicketLite liteTicket = (GTicketLite)ticket.getContext(281474976714753L);
            // The wrapper is read before the context is cleared. It is null if none was ever
            // associated.
            m_lite.eventsOccurred(m_lite, 16, liteTicket, null);
            // clear context from ticket
            ticket.clearContext(281474976714753L);

        // check for ticket exposed
        } else if ((mask & 0x80000) != 0) {
            GTicket ticket = (GTicket)object;
            // get lite ticket wrapper
            GTicketLite liteTicket = (GTicketLite)ticket.getContext(281474976714753L);
            m_lite.eventsOccurred(m_lite, 32, liteTicket, null);
        }
    }
    
    private GBrirotoLite m_lite;
}
