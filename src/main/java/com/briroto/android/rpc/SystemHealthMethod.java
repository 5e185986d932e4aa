/*
 * Implements system_health. call reads the network and battery managers from the briroto instance
 * in params and sends their status as strings under arguments. handle forwards those arguments to
 * the consumer's event sink.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GBatteryManager;
import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GNetworkManager;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class SystemHealthMethod implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("system_health");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection conn, GArray<Object> params)
    {
        // params must carry the briroto instance. This side reads the managers and sends the
        // status.
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(params);
        GNetworkManager networkManager = briroto.getNetworkManager();
        GBatteryManager batteryManager = briroto.getBatteryManager();

        // Call the method.
        GPrimitive msg = RpcMessages.createMessage(getName());
        GPrimitive arguments = CoreFactory.createPrimitive(2);

        arguments.put(Helpers.staticString("network"), networkManager.isNetworkError() ? Helpers.staticString("failure") : Helpers.staticString("ok"));

        // The battery status starts as ok and changes only when the level is not good. It then
        // becomes force if the battery is forced, else low; e.g. a low level with force set sends
        // force.
        String battery = Helpers.staticString("ok");
        if (!batteryManager.isBatteryLevelGood())
        {
            battery = batteryManager.isBatteryForce() ? Helpers.staticString("force") : Helpers.staticString("low");
        }
        arguments.put(Helpers.staticString("battery"), battery);
        msg.put(Helpers.staticString("arguments"), arguments);
        gateway.sendData(conn, msg);
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection conn, GPrimitive msg, GArray<Object> params)
    {
        GEventSink sink = RpcMessages.consumerUnpackSink(params);
        GPrimitive arguments = msg.get(Helpers.staticString("arguments"));
        // A message without arguments is dropped without raising an event.
        if (null != arguments)
        {
            // The arguments are raised with a null briroto and the codes 2 and 512.
            sink.eventsOccurred(null, 2, 512, arguments);
        }
    }

    /**
     * Returns the same name as getName, without needing an instance.
     */
    public static String getSystemHealthName()
    {
        return Helpers.staticString("system_health");
    }
}
