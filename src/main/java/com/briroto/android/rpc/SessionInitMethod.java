/*
 * Carries a brand string from one side of a connection to the other under the "session_init" name.
 * call puts parameter slot 0 under arguments.brand and sends it. handle stores a received brand on
 * the connection and ignores messages that lack arguments or a brand. SessionResponseMethod sends
 * this message once a handshake succeeds.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/* package */ final class SessionInitMethod implements GRpcMethod
{
	@Override
	public final String getName()
	{
		return Helpers.staticString("session_init");
	}

	@Override
	public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
	{
		String brand = (String)parameters.at(0);

		GPrimitive request = RpcMessages.createMessage(getName());
		GPrimitive arguments = CoreFactory.createPrimitive(2);
		arguments.put(Helpers.staticString("brand"), brand);
		request.put(Helpers.staticString("arguments"), arguments);

		gateway.sendData(connection, request);
	}

	@Override
	public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive object, GArray<Object> parameters)
	{
		GPrimitive arguments = object.get(Helpers.staticString("arguments"));
		if (arguments == null) {
			return;
		}
		String brand = arguments.getString(Helpers.staticString("brand"));
		// A message without a brand leaves any brand already set on the connection unchanged.
		if (brand != null) {
			connection.setBrand(brand);
		}
	}
}
