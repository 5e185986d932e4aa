/*
 * Sends the argument-free get_self_user request; on receipt, handle gives the provider parameters
 * to SelfUserMethod to build the reply.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class GetSelfUser implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("get_self_user");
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
        // The return values of these two unpack calls are discarded, and outParams itself is what
        // gets passed to SelfUserMethod.
        RpcMessages.providerUnpackBriroto(outParams);
        RpcMessages.providerUnpackSink(outParams);
        (new SelfUserMethod()).call(inGateway, inConnection, outParams);
    }
}
