/*
 * Sends the recent part of the ticket history under the name recent_tickets_list and hands a
 * received list to the consumer's event sink. call reads the shallow and includeHistory flags from
 * boolean primitives at positions 1 and 2. It then filters the history manager's tickets by start
 * time and writes the result into one body.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class RecentTicketsListMethod
        implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("recent_tickets_list");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection conn, GArray<Object> parameters)
    {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);
        boolean shallow = ((GPrimitive)parameters.at(1)).getBool();
        boolean includeHistory = ((GPrimitive)parameters.at(2)).getBool();
        GArray<GTicket> tickets = briroto.getHistoryManager().getTickets();
        final int inSize = tickets.length();
        GVector<GTicket> history = new GVector<GTicket>(inSize);
        for (int i=0; i<inSize; ++i) {
            GTicket ticket = tickets.at(i);
            // only tickets started within the last two days
            if (ticket.getStartTime() <= briroto.getTime() - 172800000L) {
                break;
            }
            history.addElement(ticket);
        }
        GPrimitive message = RpcMessages.createMessage(getName());
        GPrimitive body = CoreFactory.createPrimitive(1);
        TicketCodec.writeTickets(history, body, shallow, includeHistory);
        message.put(Helpers.staticString("body"), body);
        gateway.sendData(conn, message);
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection conn, GPrimitive message, GArray<Object> abilities)
    {
        GEventSink sink = RpcMessages.consumerUnpackSink(abilities);
        GVector<GTicket> tickets = new GVector<GTicket>();
        GPrimitive body = message.get(Helpers.staticString("body"));
        if (null != body) {
            TicketCodec.readTickets(tickets, body);
            sink.eventsOccurred(null, 2, 2048, tickets);
        }
    }
}
