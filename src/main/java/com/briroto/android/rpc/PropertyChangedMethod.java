package com.briroto.android.rpc;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

///  Tells the peer that a property of the SDK changed. Arguments: the SDK, the property's name
///  and its new value (primitives).
final class PropertyChangedMethod implements GRpcMethod
{
    @Override
    public String getName()
    {
        return Helpers.staticString("property_changed");
    }

    @Override
    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> args)
    {
        GPrimitive message = RpcMessages.createMessage(getName());
        GPrimitive arguments = CoreFactory.createPrimitive(2);
        arguments.put(Helpers.staticString("name"), ((GPrimitive) args.at(1)).getString());
        arguments.put(Helpers.staticString("value"), (GPrimitive) args.at(2));
        message.put(Helpers.staticString("arguments"), arguments);
        gateway.sendData(connection, message);
    }

    ///  Only this side sends the change; a change sent by the peer is not taken.
    @Override
    public void handle(GMessageGateway gateway, GConnection connection, GPrimitive message, GArray<Object> abilities)
    {
    }
}
