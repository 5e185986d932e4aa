/*
 * Builds a POST to tickets/<ticket id>/set_ownership. The query string asks for properties and
 * invites, and the JSON body holds the provider name and data. When the result is "ok", process
 * merges the ticket returned in the reply into the local ticket, but only if the local ticket has
 * a parent. cancel swaps in a fresh parser so that a retry parses its reply from a clean state.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

class SetOwnershipRequest extends BaseApiEndpoint
{
    public SetOwnershipRequest(GBrirotoPrivate briroto, GTicketPrivate ticket, String provider, GPrimitive data)
    {
        // Initialize
        this.briroto = briroto;
        this.ticket = ticket;
        // A null ticket gives a null ticketId.
        this.ticketId = ticket == null ? null : ticket.getId();
        this.provider = provider;
        this.data = data;
        this.responseParser = new ResponseParser();
        this.response = this.responseParser;
    }

    public boolean url(StringBuilder buff)
    {
        // Construct URL fragment
        buff.append("tickets/");
        buff.append(this.ticketId);
        buff.append("/set_ownership?properties=true&invites=true");
        return true;
    }

    public int methodType()
    {
        return 2;
    }

    public String post()
    {
        // The body is serialized once and then cached, so later calls return the same string. The
        // cache is rebuilt only while it is still empty.
        if (!Helpers.isEmpty(this.cachedPayload)) {
            return this.cachedPayload;
        }

        GPrimitive prop = new Primitive(2);
        prop.put(Helpers.staticString("provider"), this.provider);
        prop.put(Helpers.staticString("data"), this.data);
        // The object holds exactly two keys, "provider" and "data".
        this.cachedPayload = JsonSerializer.toString(prop, 128);

        return this.cachedPayload;   
    }

    public boolean process()
    {
        boolean ok = false;

        if (responseParser.result.equals("ok")) {
            // The merge is skipped for a ticket with no parent, yet ok is still true because the
            // server accepted the change.
            if (null != ticket.getParent()) {
                ticket.merge(responseParser.responseHandler.ticket, briroto, true, true);
            }
            ok = true;
        }

        return ok;
    }

    public void cancel()
    {
        // Reset the response
        this.responseParser = new ResponseParser();
        this.response = this.responseParser;
    }

    // Private members
    protected GBrirotoPrivate briroto;
    private GTicketPrivate ticket;
    private String ticketId;
    private String provider;
    private GPrimitive data;
    private String cachedPayload;
    private ResponseParser responseParser;
}
