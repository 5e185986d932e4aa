/*
 * Carries a location update for a ticket across an RPC connection under the name location_update.
 * call encodes the ticket's track in the legacy format, bundles it with optional code and id
 * strings into a body, and sends it through the gateway. handle, on the consumer side, checks the
 * received body and passes it unchanged to the event sink.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class LocationUpdateMethod
        implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("location_update");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection conn, GArray<Object> parameters)
    {
        // Parameters are read from positions 1 to 3, and position 0 is not used here. A null
        // ticket means nothing is sent at all.
        GTicket ticket = (GTicket)parameters.at(1);
        String code = (String)parameters.at(2);
        String id = (String)parameters.at(3);
        if (null != ticket) {
            GPrimitive track = CoreFactory.createPrimitive(1);
            MessageTrack.encodeTrackLegacy(ticket, track);
            if (null != track) {
                GPrimitive message = RpcMessages.createMessage(getName());
                GPrimitive body = CoreFactory.createPrimitive(2);
                if (null != code) {
                    body.put(Helpers.staticString("code"),
                            code);
                }
                if (null != id) {
                    body.put(Helpers.staticString("id"),
                            id);
                }
                body.put(Helpers.staticString("track"), track);
                message.put(Helpers.staticString("body"), body);
                gateway.sendData(conn, message);
            }
        }
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection conn, GPrimitive message, GArray<Object> abilities)
    {
        GEventSink sink = RpcMessages.consumerUnpackSink(abilities);
        GPrimitive body = message.get(Helpers.staticString("body"));
        if (null != body) {
            String id = body.getString(Helpers.staticString("id"));
            String code = body.getString(Helpers.staticString("code"));
            // A body is dropped unless it has at least one of id and code and also a track, so a
            // message that call sent with both strings null never produces an event.
            if (!((null == id) && (null == code))) {
                GPrimitive track = body.get(Helpers.staticString("track"));
                if (null != track) {
                    sink.eventsOccurred(null, 2,
                            524288, body);
                }
            }
        }
    }
}
