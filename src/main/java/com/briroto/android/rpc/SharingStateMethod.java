/*
 * Reports the sharing state under the "sharing_state" name. call, on the provider side, sends the
 * sharing flag and current time, plus the latest expire time among the leading run of active
 * tickets. handle, on the consumer side, passes the received arguments to the event sink as event
 * (2, 1024).
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

/* package */ final class SharingStateMethod implements GRpcMethod
{
	/**
	 * Static so other code can match this message name without creating an instance.
	 */
	public static String getSharingStateName()
	{
		return Helpers.staticString("sharing_state");
	}

	@Override
	public final String getName()
	{
		return SharingStateMethod.getSharingStateName();
	}

	@Override
	public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
	{
		GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);

		// Starting at 0 means a ticket is chosen only when its expire time is positive.
		long maxExpire = 0;
		GTicket maxExpireTicket = null;

		GArray<GTicket> tickets = briroto.getHistoryManager().getTickets();
		int len = tickets.length();
		for (int i = 0; i < len; ++i) {
			GTicket ticket = tickets.at(i);
			// Stop at the first inactive ticket
			if (!ticket.isActive()) {
				break;
			}
			long expireTime = ticket.getExpireTime();
			// Only tickets before the first inactive one are compared. For example, active(100),
			// inactive, active(500) yields 100, and an inactive first ticket yields none.
			if (maxExpire < expireTime) {
				maxExpire = expireTime;
				maxExpireTicket = ticket;
			}
		}

		GPrimitive request = RpcMessages.createMessage(getName());
		GPrimitive arguments = CoreFactory.createPrimitive(2);
		arguments.put(Helpers.staticString("sharing"), briroto.isSharing());
		arguments.put(Helpers.staticString("current_time"), briroto.getTime());
		// When no ticket qualifies, the "expire_time" key is left out rather than sent as 0.
		if (maxExpireTicket != null) {
			arguments.put(Helpers.staticString("expire_time"), maxExpire);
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

		// The whole arguments primitive becomes the event object, so listeners read "sharing",
		// "current_time" and the optional "expire_time" themselves.
		sink.eventsOccurred(null, 2, 1024, arguments);
	}
}
