/*
 * Sends and serves get_users, which lists the users of a named collection, with an expired flag.
 * handle fills in defaults for any absent value and passes the reply to UsersListMethod.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class GetUsers implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("get_users");
    }

    @Override
    public final void call(GMessageGateway inGateway, GConnection inConnection, GArray<Object> inParams)
    {
        GPrimitive collection = (GPrimitive)inParams.at(0);
        GPrimitive expired = (GPrimitive)inParams.at(1);
        GPrimitive msg = RpcMessages.createMessage(getName());
        GPrimitive args = CoreFactory.createPrimitive(2);
        args.put(Helpers.staticString("collection"), collection);
        args.put(Helpers.staticString("expired"), expired);
        msg.put(Helpers.staticString("arguments"), args);
        inGateway.sendData(inConnection, msg);
    }

    @Override
    public final void handle(GMessageGateway inGateway, GConnection inConnection, GPrimitive inMsg, GArray<Object> outParams)
    {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(outParams);

        // null here covers both a missing arguments object and a missing key.
        GPrimitive collection = null;
        GPrimitive expired = null;

        GPrimitive args = inMsg.get(Helpers.staticString("arguments"));
        if (null != args)
        {
            collection = args.get(Helpers.staticString("collection"));
            expired = args.get(Helpers.staticString("expired"));
        }

        if (null == collection)
        {
            // The collection defaults to the string standalone and expired defaults to true, so an
            // empty request becomes ("standalone", true).
            collection = CoreFactory.createPrimitive(Helpers.staticString("standalone"));
        }

        if (null == expired)
        {
            expired = CoreFactory.createPrimitive(true);
        }

        // UsersListMethod receives the parameters in the order briroto, collection, expired.
        outParams = RpcMessages.packParameters(briroto, collection, expired);
        (new UsersListMethod()).call(inGateway, inConnection, outParams);
    }
}
