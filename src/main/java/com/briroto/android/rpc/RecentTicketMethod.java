/*
 * Sends one ticket under the name recent_ticket and hands a received ticket to the consumer's
 * event sink. call takes the ticket from position 1 and the shallow flag from a boolean primitive
 * at position 2, and writes the ticket with a fourth argument of 0.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.LibFactory;

final class RecentTicketMethod
        implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("recent_ticket");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection conn, GArray<Object> parameters)
    {
        RpcMessages.providerUnpackBriroto(parameters);
        GTicket ticket = (GTicket) parameters.at(1);
        boolean shallow = ((GPrimitive)parameters.at(2)).getBool();
        GPrimitive message = RpcMessages.createMessage(getName());
        GPrimitive body = CoreFactory.createPrimitive(2);
        TicketCodec.writeTicket(ticket, body, shallow, 0L);
        message.put(Helpers.staticString("body"), body);
        gateway.sendData(conn, message);
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection conn, GPrimitive message, GArray<Object> abilities)
    {
        GEventSink sink = RpcMessages.consumerUnpackSink(abilities);
        GTicketPrivate ticket = LibFactory.createTicket(false);
        GPrimitive body = message.get(Helpers.staticString("body"));
        // A message without a body produces no event. The string that readTicket returns is
        // ignored here, so the event fires whatever it reports.
        if (null != body) {
            TicketCodec.readTicket(ticket, body);
            sink.eventsOccurred(null, 2, 4096, ticket);
        }
    }
}
