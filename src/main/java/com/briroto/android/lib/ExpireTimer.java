/*
 * Runnable that logs an expire-timer firing and forwards it to its ticket; run never reads owner.
 */
package com.briroto.android.lib;

final class ExpireTimer implements Runnable
{
    public ExpireTimer(TicketImpl wrapper, TicketImpl ticket) {
        owner = wrapper;
        m_ticket = ticket;
    }

    public final void run() {
        Debug.log(1, "[Ticket.ExpireTimer.run] Fired");

        m_ticket.onExpireTimer();
    }

    final TicketImpl owner;
    private TicketImpl m_ticket;
}
