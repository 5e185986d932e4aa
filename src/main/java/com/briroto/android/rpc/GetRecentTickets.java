/*
 * Sends and serves get_recent_tickets, which asks for the recent ticket list using two flags,
 * expired and stats. handle fills in defaults for any missing flag and passes the reply to
 * RecentTicketsListMethod.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class GetRecentTickets implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("get_recent_tickets");
    }

    @Override
    public final void call(GMessageGateway inGateway, GConnection inConnection, GArray<Object> inParams)
    {
        GPrimitive expired = (GPrimitive)inParams.at(0);
        GPrimitive stats = (GPrimitive)inParams.at(1);
        GPrimitive msg = RpcMessages.createMessage(getName());
        GPrimitive args = CoreFactory.createPrimitive(2);
        args.put(Helpers.staticString("expired"), expired);
        args.put(Helpers.staticString("stats"), stats);
        msg.put(Helpers.staticString("arguments"), args);
        inGateway.sendData(inConnection, msg);
    }

    @Override
    public final void handle(GMessageGateway inGateway, GConnection inConnection, GPrimitive inMsg, GArray<Object> outParams)
    {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(outParams);

        // Both flags start as null, so a missing arguments object and a missing key fall through
        // to the same defaults.
        GPrimitive expired = null;
        GPrimitive stats = null;

        GPrimitive args = inMsg.get(Helpers.staticString("arguments"));
        if (null != args)
        {
            expired = args.get(Helpers.staticString("expired"));
            stats = args.get(Helpers.staticString("stats"));
        }

        if (null == expired)
        {
            // expired defaults to true and stats to false; for example, a bare request with no
            // arguments yields (true, false).
            expired = CoreFactory.createPrimitive(true);
        }

        if (null == stats)
        {
            stats = CoreFactory.createPrimitive(false);
        }

        // RecentTicketsListMethod receives the parameters in the order briroto, expired, stats.
        outParams = RpcMessages.packParameters(briroto, expired, stats);
        (new RecentTicketsListMethod()).call(inGateway, inConnection, outParams);
    }
}
