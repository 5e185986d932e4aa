/*
 * Relays a "set_battery_force" request that carries no arguments. call sends the bare message and
 * ignores its parameters. On the provider side, handle calls setBatteryForce on the Briroto
 * battery manager.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

/* package */ final class SetBatteryForceMethod implements GRpcMethod
{
	@Override
	public final String getName()
	{
		return Helpers.staticString("set_battery_force");
	}

	@Override
	public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
	{
		GPrimitive request = RpcMessages.createMessage(getName());
		gateway.sendData(connection, request);
	}

	@Override
	public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive object, GArray<Object> parameters)
	{
		GBrirotoPrivate privateBriroto = RpcMessages.providerUnpackBriroto(parameters);
		// The received message body is never read, so any message routed here triggers the call.
		privateBriroto.getBatteryManager().setBatteryForce();
	}
}
