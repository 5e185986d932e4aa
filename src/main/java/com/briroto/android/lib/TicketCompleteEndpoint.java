/*
 * After the inherited processing, marks the ticket completed only when the root response result
 * equals "ok". process always returns true, and shouldAdd always returns 0.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;

/**
 * Marks ticket as completed once the server reports success.
 */
final class TicketCompleteEndpoint extends TicketPropertiesRequest
{
    public TicketCompleteEndpoint(GBrirotoPrivate briroto, GTicketPrivate ticket, GPrimitive properties) {
        super(briroto, ticket.getId(), properties);
        m_ticket = ticket;
    }

    public final int shouldAdd(GApiEndpoint endpoint) {
        return 0;
    }

    public final boolean process() {
        super.process();
        if (rootResponse.result.equals("ok")) {
            m_ticket.setCompleted();
        }
        return true;
    }

    protected GTicketPrivate m_ticket;
}
