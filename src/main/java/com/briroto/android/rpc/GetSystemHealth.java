/*
 * Sends the argument-free get_system_health request; handle ignores the content of the incoming
 * message and lets SystemHealthMethod reply using the provider parameters it was given.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class GetSystemHealth implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("get_system_health");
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
        (new SystemHealthMethod()).call(inGateway, inConnection, outParams);
    }
}
