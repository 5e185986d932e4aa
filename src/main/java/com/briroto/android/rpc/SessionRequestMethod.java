/*
 * Opens the protocol-version handshake. call sends the consumer's protocol version as a string.
 * handle, on the provider side, parses that version, rejects missing, unparsable, too-low or
 * too-high values, and asks the connection's protocol to upgrade to it. Every outcome is answered
 * through SessionResponseMethod. Every failure also disconnects the connection once the reply has
 * been sent.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

/* package */ final class SessionRequestMethod implements GRpcMethod
{
	@Override
	public final String getName()
	{
		return Helpers.staticString("session_request");
	}

	@Override
	public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
	{
		GPrimitive request = RpcMessages.createMessage(getName());
		GPrimitive arguments = CoreFactory.createPrimitive(2);
		arguments.put(Helpers.staticString("version"), RpcConstants.CONSUMER_PROTOCOL_VERSION_STRING());
		request.put(Helpers.staticString("arguments"), arguments);

		gateway.sendData(connection, request);
	}

	@Override
	public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive object, GArray<Object> parameters)
	{
		GBrirotoPrivate privateBriroto = RpcMessages.providerUnpackBriroto(parameters);

		GPrimitive arguments = object.get(Helpers.staticString("arguments"));
		if (arguments == null) {
			sendFailure(gateway, connection, privateBriroto, RpcConstants.INVALID_ARGUMENTS());
			return;
		}

		String versionString = arguments.getString(Helpers.staticString("version"));
		if (versionString == null) {
			sendFailure(gateway, connection, privateBriroto, RpcConstants.INVALID_ARGUMENTS());
			return;
		}

		double version = Helpers.toDouble(versionString);
		// A NaN result or any value below 1.0 is answered with INVALID_VERSION. For example, "0.5"
		// stops here, while "1.0" goes on to the range check.
		if (Double.isNaN(version) || (1.0 > version)) {
			sendFailure(gateway, connection, privateBriroto, RpcConstants.INVALID_VERSION());
			return;
		}

		// Versions above the provider's own get a separate reason, VERSION_NOT_SUPPORTED, which is
		// the only failure reason the consumer's SessionResponseMethod.handle turns into an event.
		if (version > RpcConstants.PROVIDER_PROTOCOL_VERSION_DOUBLE()) {
			sendFailure(gateway, connection, privateBriroto, RpcConstants.VERSION_NOT_SUPPORTED());
			return;
		}

		// The protocol may still refuse a version that passed the range checks; that case is also
		// reported as INVALID_VERSION.
		if (connection.getProtocol().upgrade(version)) {
			// Only the briroto and result slots are packed, so the version and reason slots are
			// absent and SessionResponseMethod.call leaves those keys out.
			GArray<Object> packedParameters = RpcMessages.packParameters(privateBriroto, Helpers.staticString("ok"));
			(new SessionResponseMethod()).call(gateway, connection, packedParameters);
		} else {
			sendFailure(gateway, connection, privateBriroto, RpcConstants.INVALID_VERSION());
		}
	}

	private static void sendFailure(GMessageGateway gateway, GConnection connection, GBrirotoPrivate briroto, String reason)
	{
		// Response slots are briroto, result, version, reason, so "unknown" fills the version slot
		// read by SessionResponseMethod.call.
		GArray<Object> packedParameters = RpcMessages.packParameters(briroto, Helpers.staticString("failure"), Helpers.staticString("unknown"), reason);
		(new SessionResponseMethod()).call(gateway, connection, packedParameters);
		// The disconnect comes after the response call, so the failure reply is handed to the
		// gateway before the connection is dropped.
		gateway.disconnect(connection);
	}
}
