/*
 * Applies changes to an existing ticket, requested over RPC under the name modify_ticket. call
 * writes the ticket into the message body. handle decodes the body into a temporary ticket, looks
 * up the real ticket by id in the history manager, and changes that ticket in place. Each failure
 * is reported back as an error_response call carrying the method name and an error code, and
 * handling then stops.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.LibFactory;

final class ModifyTicketMethod
        implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("modify_ticket");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection conn, GArray<Object> parameters)
    {
        GTicket ticket = (GTicket)parameters.at(0);
        GPrimitive arguments = (GPrimitive)parameters.at(1);

        GPrimitive message = RpcMessages.createMessage(getName());
        GPrimitive body = CoreFactory.createPrimitive(2);
        // The ticket comes from position 0, and the long value of the primitive at position 1 is
        // handed to writeTicket as its fourth argument.
        TicketCodec.writeTicket(ticket, body, false, arguments.getLong());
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
        String error = TicketCodec.readTicket(tempTicket, body);
        if (null != error) {
            GPrimitive code = CoreFactory.createPrimitive(error);
            conn.getProtocol().call(gateway, conn, Helpers.staticString("error_response"),
                    RpcMessages.packParameters(getName(), code, null));
            return;
        }

        // Only the id is taken from the decoded ticket for the lookup. For an unknown id, that id
        // is also sent back as the third error parameter.
        GTicket ticket = briroto.getHistoryManager().findTicketByTicketId(tempTicket.getId());
        if (null == ticket) {
            GPrimitive code = CoreFactory.createPrimitive(RpcErrors.TICKET_ID_NOT_FOUND());
            conn.getProtocol().call(gateway, conn, Helpers.staticString("error_response"),
                    RpcMessages.packParameters(getName(), code, tempTicket.getId()));
            return;
        }

        GArray<GInvite> invites = tempTicket.getInvites();
        final int size = invites.length();
        // Invites that the stored ticket refuses through canAddInvite are skipped silently. This
        // loop runs before the extend_for type check, so the invites stay added even if that check
        // then fails.
        for (int i=0; i<size; ++i) {
            GInvite invite = invites.at(i);
            if (ticket.canAddInvite(invite)) {
                ticket.addInvite(invite);
            }
        }

        if (body.hasKey(Helpers.staticString("extend_for")) &&
                !body.get(Helpers.staticString("extend_for")).isLong())
        {
            GPrimitive code = CoreFactory.createPrimitive(RpcErrors.INVALID_EXTEND_FOR());
            conn.getProtocol().call(gateway, conn, Helpers.staticString("error_response"),
                    RpcMessages.packParameters(getName(), code, null));
            return;
        }

        // if there's an 'extend_for' field, extend the ticket
        long extendFor = body.getLong(Helpers.staticString("extend_for"));
        // A non-zero extend_for only extends the ticket, and the duration, message and destination
        // from the body are ignored. Only a zero value takes the modify branch. The long is cast
        // to int, so values outside the int range wrap.
        if (extendFor != 0) {
            ticket.extend((int)extendFor);
        } else {
            long duration = tempTicket.getDuration();
            // A zero duration reaches modify as -1.
            if (0 == duration) {
                duration = -1L;
            }
            String message1 = tempTicket.getMessage();
            if (null != message1) {
                String oldMessage = ticket.getMessage();
                // A message equal to the stored one is passed as null, so modify only receives a
                // message that differs from the current one.
                if (Helpers.safeEquals(message1, oldMessage)) {
                    message1 = null;
                }
            }
            ticket.modify((int)duration, message1, tempTicket.getDestination());
        }
    }
}
