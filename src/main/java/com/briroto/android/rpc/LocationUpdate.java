/*
 * Relays a ticket's location track. call encodes the ticket's track with MessageTrack and sends it
 * in a body, together with an optional code and id. handle checks that a received body has an id
 * or a code plus a track, then passes the whole body to the consumer's event sink.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class LocationUpdate implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("location_update");
    }

    @Override
    public final void call(GMessageGateway inGateway, GConnection inConnection, GArray<Object> inParams)
    {
        // Index 0 is not read; ticket, code and id are at indices 1 to 3, and a null ticket means
        // nothing is sent.
        GTicket ticket = (GTicket)inParams.at(1);
        String code = (String)inParams.at(2);
        String id = (String)inParams.at(3);

        if (null != ticket)
        {
            GPrimitive track = CoreFactory.createPrimitive(1);
            MessageTrack.encodeTrack(ticket, track);
            if (null != track)
            {
                GPrimitive msg = RpcMessages.createMessage(getName());
                GPrimitive body = CoreFactory.createPrimitive(2);
                // code and id are each written only when non-null, so the body may carry either,
                // both or neither.
                if (null != code)
                {
                    body.put(Helpers.staticString("code"), code);
                }
                if (null != id)
                {
                    body.put(Helpers.staticString("id"), id);
                }
                body.put(Helpers.staticString("track"), track);
                msg.put(Helpers.staticString("body"), body);
                inGateway.sendData(inConnection, msg);
            }
        }
    }

    @Override
    public final void handle(GMessageGateway inGateway, GConnection inConnection, GPrimitive inMsg, GArray<Object> outParams)
    {
        GEventSink sink = RpcMessages.consumerUnpackSink(outParams);

        GPrimitive body = inMsg.get(Helpers.staticString("body"));
        if (null != body)
        {
            // Check to see if we have an ID (or code).
            String id = body.getString(Helpers.staticString("id"));
            String code = body.getString(Helpers.staticString("code"));

            // A body with neither key, or with no track, is dropped without raising an event.
            if (null != id || null != code)
            {
                GPrimitive track = body.get(Helpers.staticString("track"));
                if (null != track)
                {
                    // The raw body, not a decoded track, is the event object.
                    sink.eventsOccurred(null, 2, 524288, body);
                }
            }
        }
    }
}
