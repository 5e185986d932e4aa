/*
 * Runnable that, when run, calls notifyParentOrderChanged on the ticket it was built with.
 */
package com.briroto.android.lib;

final class TicketTask implements Runnable
{
    public TicketTask(TicketImpl ticket) {
        m_ticket = ticket;
    }

    public final void run() {
        m_ticket.notifyParentOrderChanged();
    }

    private TicketImpl m_ticket;
}
