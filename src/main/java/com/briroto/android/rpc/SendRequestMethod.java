package com.briroto.android.rpc;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.LibFactory;

/**
 * The consumer sends a ticket. The provider turns each of its invites into a separate
 * briroto.requestTicket call.
 */
final class SendRequestMethod
        implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("send_request");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection conn, GArray<Object> parameters)
    {
        GTicket ticket = (GTicket)parameters.at(0);

        GPrimitive body = CoreFactory.createPrimitive(2);
        TicketCodec.writeTicket(ticket, body, false, 0L);

        GPrimitive message = RpcMessages.createMessage(getName());
        message.put(Helpers.staticString("body"), body);
        gateway.sendData(conn, message);
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection conn, GPrimitive message, GArray<Object> abilities)
    {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(abilities);

        GPrimitive body = message.get(Helpers.staticString("body"));
        if (null == body) {
            GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVALID_BODY());
            conn.getProtocol().call(gateway, conn, Helpers.staticString("error_response"),
                    RpcMessages.packParameters(getName(), error, null));
            return;
        }

        GTicketPrivate tempTicket = LibFactory.createTicket(false);
        // validateTicket also receives briroto. Any non-null result is sent back as the error
        // code, and nothing is requested.
        String error = TicketCodec.validateTicket(tempTicket, body, briroto);
        if (null != error) {
            GPrimitive code = CoreFactory.createPrimitive(error);
            conn.getProtocol().call(gateway, conn, Helpers.staticString("error_response"),
                    RpcMessages.packParameters(getName(), code, null));
            return;
        }

        GArray<GInvite> invites = tempTicket.getInvites();
        final int size = invites.length();
        // Each invite gets its own parent ticket and request ticket. For example, three invites
        // lead to three requestTicket calls, each parent holding exactly one invite.
        for (int i=0; i<size; ++i) {
            GUser self = briroto.getUserManager().getSelf();
            // The reply invite is built from the self user's nickname and id and is re-read on
            // each pass.
            GInvite sentInvite = BrirotoFactory.createInvite(1, self.getNickname(), self.getId());

            // must set this nested, nested ticket up
            GTicketPrivate requestTicket = LibFactory.createTicket(false);
            requestTicket.setDuration(tempTicket.getDuration());
            requestTicket.setDestination(tempTicket.getDestination());
            requestTicket.addInvite(sentInvite);

            // add ticket to the receiving user for reply
            GInvite receivedInvite = invites.at(i);
            // The invite taken from the scratch ticket is changed in place before it is added to
            // the parent.
            receivedInvite.setRequestTicket(requestTicket);

            // add parent ticket for the receiving user, and the ticket to the parent
            GTicketPrivate parent = LibFactory.createTicket(false);
            parent.addInvite(receivedInvite);
            briroto.requestTicket(parent);
        }
    }
}
