package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class DismissNotificationMethod implements GRpcMethod
{
    @Override
    public String getName()
    {
        return Helpers.staticString("dismiss_notification");
    }

    @Override
    public void call(GMessageGateway gateway, GConnection connection, GArray<Object> args)
    {
        String notifyType;
        // Argument index 1 is a numeric primitive holding the type, and index 2 is the code
        // string.
        int type = (int)((GPrimitive)args.at(1)).getLong();
        String code = (String)args.at(2);
        // Only types 1 and 2 have a wire name. Any other type sends nothing.
        if (1 == type)
        {
            notifyType = Helpers.staticString("ticket_invite");
        }
        else if (2 == type)
        {
            notifyType = Helpers.staticString("request_invite");
        }
        else
        {
            return;
        }
        GPrimitive request = RpcMessages.createMessage(getName());
        GPrimitive args2 = CoreFactory.createPrimitive(2);
        args2.put(Helpers.staticString("type"), notifyType);
        args2.put(Helpers.staticString("code"), code);
        request.put(Helpers.staticString("arguments"), args2);
        gateway.sendData(connection, request);
    }

    @Override
    public void handle(GMessageGateway gateway,
                       GConnection connection,
                       GPrimitive in,
                       GArray<Object> consumers)
    {
        GEventSink consumer = RpcMessages.consumerUnpackSink(consumers);
        // The arguments map is forwarded unchanged. A message without one is dropped.
        GPrimitive body = in.get(Helpers.staticString("arguments"));
        if (null == body)
        {
            return;
        }
        consumer.eventsOccurred(null, 2, 32768, body);
    }
}
