/*
 * Posts a delete request for one ticket and marks it with two state codes: one when the endpoint
 * is built, and the other when the response is processed. Processing never inspects the server
 * result and always returns true.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTicket;

final class TicketDeleteEndpoint extends BaseApiEndpoint
{
    public TicketDeleteEndpoint(GBrirotoPrivate briroto, GTicket ticket) {
        m_briroto = briroto;
        m_ticket = (GTicketPrivate) ticket;
        m_ticket.setState(128);
        rootResponse = new RootResponseHandler();
        response = rootResponse;
    }

    public final boolean url(StringBuilder t) {
        // path
        t.append("tickets/");
        t.append(m_ticket.getId());
        t.append("/delete");
        // No query is written, so a debug parameter added by BaseApiEndpoint.appendUrl starts with
        // '?'.
        return false;
    }

    public final int methodType() {
        return 2;
    }

    public final boolean process() {
        m_ticket.setState(256);

        // The ticket is removed from history only while it still has a platform. Removal goes
        // through this endpoint's m_briroto.
        if (null != m_ticket.getBriroto()) {
            GHistoryManagerPrivate historyManager = (GHistoryManagerPrivate) m_briroto.getHistoryManager();
            historyManager.removeTicket(m_ticket);
        }

        return true;
    }

    public final void cancel() {
        rootResponse = new RootResponseHandler();
        response = rootResponse;
    }

    private GBrirotoPrivate m_briroto;
    private GTicketPrivate m_ticket;
    private RootResponseHandler rootResponse;
}
