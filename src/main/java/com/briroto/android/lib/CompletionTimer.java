/*
 * Runnable that logs a completion-timer firing and forwards it to its ticket; run never reads
 * owner.
 */
package com.briroto.android.lib;

final class CompletionTimer implements Runnable
{
    public CompletionTimer(TicketImpl wrapper, TicketImpl ticket) {
        owner = wrapper;
        m_ticket = ticket;
    }

    public final void run() {
        Debug.log(1, "[Ticket.CompletionTimer.run] Fired");
        m_ticket.onCompletionTimer();
    }

    final TicketImpl owner;
    private TicketImpl m_ticket;
}
