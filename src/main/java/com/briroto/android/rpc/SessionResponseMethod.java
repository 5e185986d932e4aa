/*
 * Closes the version handshake under the "session_response" name. call builds the reply from
 * packed parameters: slot 1 is the result, and the optional slots 2 and 3 are the version and
 * reason. handle runs on the consumer side. On "ok" it upgrades the connection to the consumer
 * version, sends session_init with the connection's brand and raises event (1, 1). Any other
 * result raises an event only when the reason is VERSION_NOT_SUPPORTED.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/*package*/ final class SessionResponseMethod implements GRpcMethod
{
	@Override
	public final String getName()
	{
		return Helpers.staticString("session_response");
	}

	@Override
	public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
	{
		// Slot 0 holds the packed Briroto instance and is not read here.
		String result = (String)parameters.at(1);
		int count = parameters.length();
		// The length checks let callers omit trailing slots. An "ok" reply packed with two entries
		// sends only "result", while a failure reply packed with four entries also sends "version"
		// and "reason".
		String version = (count > 2) ? (String)parameters.at(2) : null;
		String reason = (count > 3) ? (String)parameters.at(3) : null;

		GPrimitive request = RpcMessages.createMessage(getName());
		GPrimitive arguments = CoreFactory.createPrimitive(2);
		arguments.put(Helpers.staticString("result"), result);
		if (version != null) {
			arguments.put(Helpers.staticString("version"), version);
		}
		if (reason != null) {
			arguments.put(Helpers.staticString("reason"), reason);
		}
		request.put(Helpers.staticString("arguments"), arguments);

		gateway.sendData(connection, request);
	}

	@Override
	public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive object, GArray<Object> parameters)
	{
		GEventSink sink = RpcMessages.consumerUnpackSink(parameters);

		GPrimitive arguments = object.get(Helpers.staticString("arguments"));
		if (arguments == null) {
			return;
		}

		String result = arguments.getString(Helpers.staticString("result"));

		// A missing result counts as failure, the same as any string other than "ok".
		if (result != null && result.equals("ok"))
		{
			// The protocol is upgraded before session_init is sent, so that message already goes
			// out under the new version.
			connection.getProtocol().upgrade(RpcConstants.CONSUMER_PROTOCOL_VERSION_DOUBLE());

			String brand = connection.getBrand();
			// The brand is whatever was last stored on this connection and may be null.
			GArray<Object> packedParameters = RpcMessages.packParameters(brand);
			(new SessionInitMethod()).call(gateway, connection, packedParameters);

			sink.eventsOccurred(null, 1, 1, null);
		}
		else
		{
			String reason2 = arguments.getString(Helpers.staticString("reason"));
			if (reason2 != null)
			{
				// Any other failure reason, or a missing one, produces no event.
				if (reason2.equals(RpcConstants.VERSION_NOT_SUPPORTED()))
				{
					sink.eventsOccurred(null, 2, 1048576, null);
				}
			}
		}
	}
}
