/*
 * Implements the "send_ticket" RPC message. On the sending side, call serializes the ticket from
 * parameter slot 0 into a "body" primitive and sends it. On the receiving side, handle answers
 * with an "error_response" when the body is missing or fails validation. Otherwise it rebuilds the
 * decoded ticket's invite list, stamps the connection's brand on each invite it keeps, and hands
 * the ticket to the private Briroto instance.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GInvite;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GSocialManagerPrivate;
import com.briroto.android.lib.GTicketPrivate;
import com.briroto.android.lib.LibFactory;

/* package */ final class SendTicketMethod implements GRpcMethod
{
	@Override
	public final String getName()
	{
		return Helpers.staticString("send_ticket");
	}

	@Override
	public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters)
	{
		// Slot 0 must hold a GTicket, or the cast throws ClassCastException.
		GTicket ticket = (GTicket)parameters.at(0);

		GPrimitive request = RpcMessages.createMessage(getName());
		GPrimitive body = CoreFactory.createPrimitive(2);
		TicketCodec.writeTicket(ticket, body, false, 0L);
		request.put(Helpers.staticString("body"), body);

		gateway.sendData(connection, request);
	}

	@Override
	public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive object, GArray<Object> parameters)
	{
		GBrirotoPrivate privateBriroto = RpcMessages.providerUnpackBriroto(parameters);
		GSocialManagerPrivate socialManager = (GSocialManagerPrivate)privateBriroto.getSocialManager();

		GPrimitive body = object.get(Helpers.staticString("body"));
		if (body == null) {
			// The error response is packed with this method's name so the peer can tell which
			// request failed; the third slot is left null.
			GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVALID_BODY());
			connection.getProtocol().call(gateway, connection, Helpers.staticString("error_response"), RpcMessages.packParameters(getName(), error, null));
			return;
		}

		GTicketPrivate ticket = LibFactory.createTicket(false);
		// validateTicket fills the fresh ticket from the body and returns null on success; any
		// other value is a reason string that is sent back unchanged as the error.
		String failureReason = TicketCodec.validateTicket(ticket, body, privateBriroto);
		if (failureReason != null) {
			GPrimitive error = CoreFactory.createPrimitive(failureReason);
			connection.getProtocol().call(gateway, connection, Helpers.staticString("error_response"), RpcMessages.packParameters(getName(), error, null));
			return;
		}

		// The list is cloned before removeAllInvites so the loop can still walk the original
		// invites after the ticket's own list is emptied.
		GArray<GInvite> invites = ticket.getInvites().clone();
		ticket.removeAllInvites();
		int len = invites.length();
		if (0 != len) {
			String brand = connection.getBrand();
			for (int i = 0; i < len; ++i) {
				GInvite invite = invites.at(i);
				// An invite is dropped when the social manager reports state 2 for its type; every
				// other invite is put back, in its original order.
				if (2 != socialManager.getAuthenticated(invite.getType())) {
					if (null != brand) {
						invite.setBrand(brand);
					}
					ticket.addInvite(invite);
				}
			}

			// This is reached whenever the decoded ticket had at least one invite, even if the
			// filter removed all of them. A ticket that arrived with no invites is never sent.
			privateBriroto.sendTicket(ticket);
		}
	}
}
