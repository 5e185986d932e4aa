/*
 * A ServerTask whose parts fit together as follows: the constructor wires a RootResponseHandler in
 * as the response, url() builds the path around the URL-encoded ticket id, and post() serialises
 * the properties to JSON for the body. process() succeeds only when the root response's result
 * reads "ok".
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * The endpoint that stores properties on a ticket.
 * <br>
 * Endpoint: {@code tickets/{id}/update_properties}, the properties as the body.
 */
class TicketPropertiesRequest extends ServerTask
{
    protected final String _ticketId;
    protected final GPrimitive _properties;
    protected RootResponseHandler rootResponse;

    public TicketPropertiesRequest(GBrirotoPrivate briroto, String ticketId, GPrimitive properties)
    {
        _briroto = briroto;
        _ticketId = ticketId;
        _properties = properties;
        // The same handler is kept in rootResponse so that process() can read its result field
        // without a cast.
        response = rootResponse = new RootResponseHandler();
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("tickets/");
        sb.append(Helpers.urlEncode(_ticketId));
        sb.append("/update_properties");
        return false;
    }

    @Override
    public int methodType()
    {
        return 2;
    }

    @Override
    public String post()
    {
        return JsonSerializer.toString(_properties);
    }

    @Override
    public boolean process()
    {
        return rootResponse.result.equals("ok");
    }

    @Override
    public void cancel()
    {
    }
}
