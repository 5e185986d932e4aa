/*
 * Builds a request that sets a ticket's visibility. The constructor reads the location and the
 * optional context from the data, url() writes the path and query, and process() reports success
 * from the parsed root response.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GC;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class SetVisibilityJob extends BaseApiEndpoint {

    public SetVisibilityJob(GBrirotoPrivate briroto, GTicket ticket, GPrimitive data)
    {
        // Assign values
        m_briroto = briroto;
        m_ticket = (GTicketPrivate)ticket;
        
        // Stash values from data
        m_location = data.getString(GC.TICKET_VISIBILITY_KEY_LOCATION());
        m_context = data.getString(GC.TICKET_VISIBILITY_KEY_CONTEXT());

        // Create basic response handler
        m_rootResponse = new RootResponseHandler();
        // Both fields refer to one handler, so whatever fills the inherited response is what
        // process() later reads.
        response = m_rootResponse;
    }

    @Override
    public final boolean url(StringBuilder builder)
    {
        // Add endpoint
        builder.append("tickets/");
        builder.append(m_ticket.getId());
        builder.append("/set_visibility?location=");
        // The location is URL-encoded; for ticket id 42 and location "on" this yields
        // tickets/42/set_visibility?location=on.
        builder.append(Helpers.urlEncode(m_location));

        // Include context if it was provided
        if (null != m_context)
        {
            builder.append("&context=");
            builder.append(Helpers.urlEncode(m_context));
        }

        return true;
    }

    @Override
    public final int methodType()
    {
        return 2;
    }

    @Override
    public final boolean process()
    {
        // Success depends only on the root response's result field; any value other than "ok"
        // counts as failure.
        return m_rootResponse.result.equals("ok");
    }

    @Override
    public final void cancel()
    {
        // Create new handler
        m_rootResponse = new RootResponseHandler();
        // A fresh handler replaces the old one in both fields, dropping whatever it had parsed.
        response = m_rootResponse;
    }

    private GBrirotoPrivate m_briroto;
    private GTicketPrivate m_ticket;
    private String m_location;
    private String m_context;
    private RootResponseHandler m_rootResponse;
}
