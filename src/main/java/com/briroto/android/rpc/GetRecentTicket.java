/*
 * Implements the get_recent_ticket RPC in both directions. call packs a ticket id and a stats
 * value under arguments and sends them. handle looks the ticket up in the history manager and
 * passes it to RecentTicketMethod, which builds the reply. handle accepts either an id or, when no
 * id is present, an invite code. Each failed lookup is answered through the connection's protocol
 * as an error_response that carries this method's name, the error and the key that was not found.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GHistoryManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class GetRecentTicket implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("get_recent_ticket");
    }

    @Override
    public final void call(GMessageGateway inGateway, GConnection inConnection, GArray<Object> inParams)
    {
        // inParams must hold a String id at index 0 and a GPrimitive stats value at index 1, or
        // these casts throw ClassCastException.
        String  id = (String)inParams.at(0);
        GPrimitive stats = (GPrimitive)inParams.at(1);
        GPrimitive msg = RpcMessages.createMessage(getName());
        GPrimitive args = CoreFactory.createPrimitive(2);
        args.put(Helpers.staticString("id"), id);
        args.put(Helpers.staticString("stats"), stats);
        msg.put(Helpers.staticString("arguments"), args);
        inGateway.sendData(inConnection, msg);
    }

    @Override
    public final void handle(GMessageGateway inGateway, GConnection inConnection, GPrimitive inMsg, GArray<Object> outParams)
    {
        // The Briroto instance is unpacked from the incoming outParams before the array is
        // replaced further down.
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(outParams);
        GHistoryManager hm = briroto.getHistoryManager();

        GPrimitive args = inMsg.get(Helpers.staticString("arguments"));
        // A message without an arguments object is ignored and gets no reply at all.
        if (null != args)
        {
            String id = args.getString(Helpers.staticString("id"));
            if (null != id)
            {
                GTicket ticket = hm.findTicketByTicketId(id);
                if (null != ticket)
                {
                    GPrimitive stats = args.get(Helpers.staticString("stats"));
                    // An absent stats value defaults to false, so RecentTicketMethod always
                    // receives a non-null flag.
                    if (null == stats)
                    {
                        stats = CoreFactory.createPrimitive(false);
                    }

                    // outParams is reused to carry briroto, ticket and stats, in that order, to
                    // RecentTicketMethod.
                    outParams = RpcMessages.packParameters(briroto, ticket, stats);
                    (new RecentTicketMethod()).call(inGateway, inConnection, outParams);
                }
                else
                {
                    GPrimitive error = CoreFactory.createPrimitive(RpcErrors.TICKET_ID_NOT_FOUND());
                    GProtocol proto = inConnection.getProtocol();
                    outParams = RpcMessages.packParameters(getName(), error, id);
                    proto.call(inGateway, inConnection, Helpers.staticString("error_response"), outParams);
                }
            }
            else
            {
                // The code is consulted only when id is absent, so a message that carries both
                // keys is resolved by id.
                String code = args.getString(Helpers.staticString("code"));
                if (null != code)
                {
                    GTicket ticket = hm.findTicketByInviteCode(code);
                    if (null != ticket)
                    {
                        GPrimitive stats = args.get(Helpers.staticString("stats"));
                        if (null == stats)
                        {
                            stats = CoreFactory.createPrimitive(false);
                        }

                        outParams = RpcMessages.packParameters(briroto, ticket, stats);
                        (new RecentTicketMethod()).call(inGateway, inConnection, outParams);
                    }
                    else
                    {
                        GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVITE_CODE_NOT_FOUND());
                        GProtocol proto = inConnection.getProtocol();
                        outParams = RpcMessages.packParameters(getName(), error, code);
                        proto.call(inGateway, inConnection, Helpers.staticString("error_response"), outParams);
                    }
                }
                else
                {
                    GPrimitive error = CoreFactory.createPrimitive(RpcErrors.CODE_OR_ID_REQUIRED());
                    GProtocol proto = inConnection.getProtocol();
                    // No key is echoed back here, because neither id nor code was supplied.
                    outParams = RpcMessages.packParameters(getName(), error, null);
                    proto.call(inGateway, inConnection, Helpers.staticString("error_response"), outParams);
                }
            }
        }
    }
}
