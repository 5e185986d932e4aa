package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class ErrorResponseMethod implements GRpcMethod
{
    @Override
    public String getName()
    {
        return Helpers.staticString("error_response");
    }

    @Override
    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> args)
    {
        // Argument 0 is the response_to value and argument 1 a primitive holding the error code.
        // Argument 2, the invalid input, is optional.
        int argCount = args.length();
        String responseTo = (String)args.at(0);
        String code = ((GPrimitive)args.at(1)).getString();
        // With only two arguments, "invalid_input" is not written.
        String invalidInput = argCount > 2 ? (String)args.at(2) : null;
        GPrimitive error = RpcMessages.createMessage(getName());
        GPrimitive args2 = CoreFactory.createPrimitive(2);
        // Each field is written only when non-null, so "arguments" can be an empty map.
        if (null != responseTo)
        {
            args2.put(Helpers.staticString("response_to"), responseTo);
        }
        if (null != code)
        {
            args2.put(Helpers.staticString("error_code"), code);
        }
        if (null != invalidInput)
        {
            args2.put(Helpers.staticString("invalid_input"), invalidInput);
        }
        error.put(Helpers.staticString("arguments"), args2);
        gateway.sendData(connection, error);
    }

    @Override
    public void handle(GMessageGateway gateway,
                       GConnection connection,
                       GPrimitive in,
                       GArray<Object> consumers)
    {
        GEventSink consumer = RpcMessages.consumerUnpackSink(consumers);
        // Error replies without "arguments" are dropped.
        GPrimitive requestErrors = in.get(Helpers.staticString("arguments"));
        if (null == requestErrors)
        {
            return;
        }
        consumer.eventsOccurred(null, 2, 2097152, requestErrors);
    }
}
