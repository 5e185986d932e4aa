package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class ConsumerLocationDataMethod implements GRpcMethod
{
    @Override
    public String getName()
    {
        return Helpers.staticString("consumer_location_data");
    }

    @Override
    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> args)
    {
        // The ticket is taken from argument index 0. A null ticket sends nothing.
        GTicket ticket = (GTicket)args.at(0);
        if (null != ticket)
        {
            GPrimitive trackData = CoreFactory.createPrimitive(1);
            MessageTrack.encodeTrack(ticket, trackData);
            if (null != trackData)
            {
                GPrimitive request = RpcMessages.createMessage(getName());
                GPrimitive body = CoreFactory.createPrimitive(2);
                body.put(Helpers.staticString("track"), trackData);
                request.put(Helpers.staticString("body"), body);
                gateway.sendData(connection, request);
            }
        }
    }

    @Override
    public void handle(GMessageGateway gateway,
                       GConnection connection,
                       GPrimitive in,
                       GArray<Object> consumers)
    {
        // This handler uses the provider-side sink, while the other handlers use the consumer
        // sink.
        GEventSink consumer = RpcMessages.providerUnpackSink(consumers);
        GPrimitive body = in.get(Helpers.staticString("body"));
        // A message with no body or no "track" is dropped. Otherwise the whole body map is
        // forwarded.
        if (null == body || null == body.get(Helpers.staticString("track")))
        {
            return;
        }
        consumer.eventsOccurred(null, 3, 4096, body);
    }
}
