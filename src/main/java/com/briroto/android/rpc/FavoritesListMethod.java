/*
 * Carries the favorites list across a connection. call writes a summary of each favorite ticket
 * into a body list and sends it. When a ticket holds a drawable under context key 983041L that
 * encodes, the ticket's entry also gets a preview. handle rebuilds a ticket from each body node,
 * attaches any decodable preview under the same key, and hands the whole list to the consumer
 * sink.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.LibFactory;

final class FavoritesListMethod implements GRpcMethod {
    @Override
    public final String getName() {
        return Helpers.staticString("favorites_list");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters) {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);
        GPrimitive message = RpcMessages.createMessage(this.getName());
        GPrimitive body = CoreFactory.createPrimitive(1);
        GArray<GTicket> favorites = briroto.getFavoritesManager().getFavorites();
        int count = favorites.length();
        for(int i=0; i<count; i++) {
            GTicket ticket = favorites.at(i);
            GPrimitive itemData = CoreFactory.createPrimitive(2);
            TicketCodec.writeTicketSummary(ticket, itemData);
            body.put(itemData);

            GDrawable avatar = (GDrawable) ticket.getContext(983041L);
            // A ticket with no drawable, or whose encoding returns null, is still listed, just
            // without a preview key.
            if(avatar != null) {
                String data = ImageCodec.encodeDrawable(avatar);
                if(data != null) {
                    GPrimitive avatarObj = CoreFactory.createPrimitive(2);
                    ImageCodec.putImageContent(data, avatarObj);
                    itemData.put(Helpers.staticString("preview"), avatarObj);
                }
            }
        }
        message.put(Helpers.staticString("body"), body);
        gateway.sendData(connection, message);
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive data, GArray<Object> parameters) {
        GEventSink sink = RpcMessages.consumerUnpackSink(parameters);
        GVector<GTicket> list = new GVector<>();
        GPrimitive body = data.get(Helpers.staticString("body"));
        // A message with no body still reaches the sink, with an empty list.
        if(body != null) {
            int count = body.size();
            for(int i=0; i<count; i++) {
                GPrimitive node = body.get(i);
                GTicketPrivate ticket = LibFactory.createTicket(false);
                TicketCodec.readTicket(ticket, node);
                list.addElement(ticket);

                GPrimitive avatarObj = node.get(Helpers.staticString("preview"));
                // A node without a preview, or whose data does not decode, leaves the ticket with
                // no drawable under that key.
                if(avatarObj != null) {
                    String value = avatarObj.getString(Helpers.staticString("data"));
                    GDrawable avatar = ImageCodec.decodeDrawable(value);
                    if(avatar != null) {
                        ticket.associateContext(983041L, avatar);
                    }
                }
            }
        }
        // The sink is called once per message, after every node has been read, with a null source.
        sink.eventsOccurred(null, 2, 8, list);
    }
}
