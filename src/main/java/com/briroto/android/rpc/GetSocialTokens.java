/*
 * Sends the argument-free get_social_tokens request. Unlike the neighbouring getters, handle
 * builds no reply itself: it unpacks briroto and the event sink from the provider parameters and
 * raises an event on that sink, with the connection as the event object.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class GetSocialTokens implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("get_social_tokens");
    }

    @Override
    public final void call(GMessageGateway inGateway, GConnection inConnection, GArray<Object> inParams)
    {
        GPrimitive msg = RpcMessages.createMessage(getName());
        inGateway.sendData(inConnection, msg);
    }

    @Override
    public final void handle(GMessageGateway inGateway, GConnection inConnection, GPrimitive inMsg, GArray<Object> outParams)
    {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(outParams);
        GEventSink sink = RpcMessages.providerUnpackSink(outParams);
        // The numeric event arguments are fixed, so the connection is the only per-request data
        // handed to the sink.
        sink.eventsOccurred(briroto, 3, 256, inConnection);
    }
}
