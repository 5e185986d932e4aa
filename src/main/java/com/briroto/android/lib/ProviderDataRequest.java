/*
 * Builds a server request for one ticket. url writes the ticket path and the token, each
 * URL-encoded, and post serializes the provider data as the body; null data gives a null body.
 * process reports success when the root response handler parsed a result of "ok".
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * The endpoint that hands a ticket's data from a location provider (a handoff provider) to the
 * server.
 * <br>
 * Endpoint: {@code tickets/{id}/provider_data?token=}, the provider's data as the body.
 */
class ProviderDataRequest extends ServerTask
{
    protected final GTicketPrivate _ticket;
    protected final String _inviteToken;
    protected final GPrimitive _data;
    private final RootResponseHandler _rootResponse;

    public ProviderDataRequest(GBrirotoPrivate briroto, GTicketPrivate ticket, String inviteToken, GPrimitive data)
    {
        _briroto = briroto;
        _ticket = ticket;
        _inviteToken = inviteToken;
        _data = data;
        // The handler is also kept in a typed field, so process can read its result without
        // casting response.
        response = _rootResponse = new RootResponseHandler();
    }

    @Override
    public boolean url(StringBuilder sb)
    {
        sb.append("tickets/");
        sb.append(Helpers.urlEncode(_ticket.getId()));
        sb.append("/provider_data?token=");
        sb.append(Helpers.urlEncode(_inviteToken));
        return true;
    }

    @Override
    public int methodType()
    {
        return 2;
    }

    @Override
    public String post()
    {
        return null == _data ? null : JsonSerializer.toString(_data);
    }

    @Override
    public boolean process()
    {
        return _rootResponse.result.equals("ok");
    }

    @Override
    public void cancel()
    {
    }
}
