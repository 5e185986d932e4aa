/*
 * Sends the phone's favorite contacts as a list of tickets under the name phone_favorites_list and
 * delivers received lists to the consumer's event sink. call converts each favorite from parameter
 * position 1 into a ticket. handle decodes the body back into a list of tickets.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GPhoneFavorite;
import com.briroto.android.lib.GTicketPrivate;

final class PhoneFavoritesListMethod
        implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("phone_favorites_list");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection conn, GArray<Object> parameters)
    {
        GArray inFavorites = (GArray)parameters.at(1);
        final int inSize = inFavorites.length();
        GVector<GTicket> outTickets = new GVector<GTicket>(inSize);
        for (int i=0; i<inSize; ++i) {
            GPhoneFavorite favorite = (GPhoneFavorite)inFavorites.at(i);
            GTicketPrivate ticket = (GTicketPrivate)favorite.toTicket();
            ticket.setName(favorite.getName());
            // Each converted ticket gets its favorite's name and the same fixed duration of
            // 1800000, overriding whatever toTicket produced.
            ticket.setDuration(1800000);
            outTickets.addElement(ticket);
        }
        final int outSize = outTickets.length();
        // An empty favorites list sends no message at all.
        if (outSize != 0) {
            GPrimitive message = RpcMessages.createMessage(getName());
            GPrimitive body = CoreFactory.createPrimitive(1);
            // The two flags sit in the positions that RecentTicketsListMethod fills with shallow
            // and includeHistory.
            TicketCodec.writeTickets(outTickets, body, true, false);
            message.put(Helpers.staticString("body"), body);
            gateway.sendData(conn, message);
        }
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection conn, GPrimitive message, GArray<Object> abilities)
    {
        GEventSink sink = RpcMessages.consumerUnpackSink(abilities);
        GVector<GTicket> tickets = new GVector<GTicket>();
        GPrimitive body = message.get(Helpers.staticString("body"));
        TicketCodec.readTickets(tickets, body);
        sink.eventsOccurred(null, 2, 4, tickets);
    }
}
