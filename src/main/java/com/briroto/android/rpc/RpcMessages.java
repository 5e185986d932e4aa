package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.lib.GBrirotoPrivate;

import java.util.Arrays;

///  Builds RPC messages and packs and unpacks the parameters handed between the RPC parts.
public class RpcMessages
{
    ///  A message object naming the method it carries.
    public static GPrimitive createMessage(String name)
    {
        GPrimitive message = CoreFactory.createPrimitive(2);
        message.put("method", name);
        return message;
    }

    public static GArray<Object> packParameters(Object... parameters)
    {
        return new GVector<Object>(Arrays.asList(parameters));
    }

    ///  The provider's parameters start with the SDK, then the event sink.
    public static GBrirotoPrivate providerUnpackBriroto(GArray<Object> parameters)
    {
        return (GBrirotoPrivate) parameters.at(0);
    }

    public static GEventSink providerUnpackSink(GArray<Object> parameters)
    {
        return (GEventSink) parameters.at(1);
    }

    ///  The consumer's parameters start with the event sink.
    public static GEventSink consumerUnpackSink(GArray<Object> parameters)
    {
        return (GEventSink) parameters.at(0);
    }
}
