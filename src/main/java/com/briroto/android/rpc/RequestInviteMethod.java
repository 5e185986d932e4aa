/*
 * Passes a request for an invite from one user to another under the name request_invite. call
 * sends the requesting user, an invite holding only the ticket's code, and the full ticket as the
 * request. handle rebuilds the user and the ticket, copies the invite code into the ticket, and
 * sends the pair as a group member to the consumer's event sink. The class is not final, and the
 * event type, reading the code and applying it are protected hooks that a subclass can replace.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GUserTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GGroupMemberPrivate;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.GUserPrivate;
import com.briroto.android.lib.LibFactory;

class RequestInviteMethod
        implements GRpcMethod
{
    /**
     * Returns the same name as getName, but statically, so it stays request_invite even in a
     * subclass that overrides getName.
     */
    public static String getRequestInviteName()
    {
        return Helpers.staticString("request_invite");
    }
    
    @Override
    public String getName()
    {
        return Helpers.staticString("request_invite");
    }

    @Override
    public void call(GMessageGateway gateway, GConnection conn, GArray<Object> parameters)
    {
        GUserTicket uticket = (GUserTicket)parameters.at(1);

        GPrimitive user = CoreFactory.createPrimitive(2);
        UserCodec.writeUser(uticket.getUser(), user, true);

        // send an invite with only the invite code in it
        String inviteCode = getTicketCode((GTicketPrivate)uticket.getTicket());
        // A ticket without a code sends nothing, and handle would drop a message whose invite has
        // no code in any case.
        if (null != inviteCode) {
            GPrimitive invite = CoreFactory.createPrimitive(2);
            invite.put(Helpers.staticString("code"), inviteCode);

            // provide the full request
            GPrimitive request = CoreFactory.createPrimitive(2);
            TicketCodec.writeTicket(uticket.getTicket(), request, false, 0L);

            // send the requesting user, invite, and request
            GPrimitive message = RpcMessages.createMessage(getName());
            GPrimitive body = CoreFactory.createPrimitive(2);
            body.put(Helpers.staticString("from"), user);
            body.put(Helpers.staticString("invite"), invite);
            body.put(Helpers.staticString("request"), request);
            message.put(Helpers.staticString("body"), body);
            gateway.sendData(conn, message);
        }
    }

    @Override
    public void handle(GMessageGateway gateway, GConnection conn, GPrimitive message, GArray<Object> abilities)
    {
        GEventSink sink = RpcMessages.consumerUnpackSink(abilities);

        GPrimitive body = message.get(Helpers.staticString("body"));
        if (null != body) {
            // user
            GPrimitive from = body.get(Helpers.staticString("from"));
            // Any missing part ends handling silently, with no event and no error response. The
            // parts are checked in the order from, request, invite, code.
            if (null == from) {
                return;
            }
            GUserPrivate user = LibFactory.createUser();
            UserCodec.readUser(user, from);

            // request
            GPrimitive request = body.get(Helpers.staticString("request"));
            if (null == request) {
                return;
            }
            GTicketPrivate ticket = LibFactory.createTicket(false);
            TicketCodec.readTicket(ticket, request);

            // invite
            GPrimitive invite = body.get(Helpers.staticString("invite"));
            if (null == invite) {
                return;
            }
            String inviteCode = invite.getString(Helpers.staticString("code"));
            if (null == inviteCode) {
                return;
            }

            applyInviteCode(ticket, inviteCode);
            GGroupMemberPrivate groupMember = LibFactory.createGroupMember(user, ticket);
            final int inviteEventType = getEventType();
            sink.eventsOccurred(null, 2, inviteEventType, groupMember);
        }
    }

    protected int getEventType()
    {
        return 16384;
    }

    protected String getTicketCode(GTicketPrivate ticket)
    {
        return ticket.getCode();
    }

    protected void applyInviteCode(GTicketPrivate ticket, String code)
    {
        // The invite code becomes both the code and the id of the decoded ticket, replacing
        // whatever id the request carried.
        ticket.setCode(code);
        ticket.setId(code);
    }
}
