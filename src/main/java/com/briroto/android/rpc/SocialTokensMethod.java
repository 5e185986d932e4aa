/*
 * Implements the social_tokens_list RPC. call turns a list of token entries into a body array and
 * sends it over the gateway. handle, on the receiving side, passes that body unchanged to the
 * consumer's event sink.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;

final class SocialTokensMethod implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("social_tokens_list");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection conn, GArray<Object> params)
    {
        // Call the method.
        GPrimitive prim = RpcMessages.createMessage(getName());
        GPrimitive body = CoreFactory.createPrimitive(1);
        @SuppressWarnings("unchecked")
        GArray<GVector<GPrimitive>> tokens = (GArray<GVector<GPrimitive>>) params.at(1);
        for (int ii=0, iiLimit=tokens.length(); ii<iiLimit; ++ii)
        {
            GVector<GPrimitive> entry = tokens.at(ii);
            String type = entry.at(0).getString();
            boolean signedIn = entry.at(1).getBool();
            String username = entry.at(2).getString();
            GPrimitive token = CoreFactory.createPrimitive(2);
            token.put(Helpers.staticString("type"), type);
            token.put(Helpers.staticString("signed_in"), signedIn);
            // account_name is left out when the name is null, so receivers must treat that key as
            // optional.
            if (null != username)
            {
                token.put(Helpers.staticString("account_name"), username);
            }
            body.put(token);
        }
        prim.put(Helpers.staticString("body"), body);
        gateway.sendData(conn, prim);
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection conn, GPrimitive msg, GArray<Object> params)
    {
        GEventSink sink = RpcMessages.consumerUnpackSink(params);
        GPrimitive body = msg.get(Helpers.staticString("body"));
        // A message without a body raises no event.
        if (null != body)
        {
            // The event is raised with a null briroto and the codes 2 and 16, and carries the raw
            // body primitive as its target.
            sink.eventsOccurred(null, 2, 16, body);
        }
    }
}
