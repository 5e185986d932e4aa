package com.briroto.android.rpc;

import com.briroto.android.api.GHistoryManager;
import com.briroto.android.api.GTicket;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

/**
 * RPC method "expire_ticket": the caller sends an optional ticket ID. The handler expires that
 * ticket, or one found by invite code, or, when no arguments are sent, the leading run of active
 * tickets.
 */
final class ExpireTicketMethod implements GRpcMethod {
  @Override
  public final String getName() {
    return Helpers.staticString("expire_ticket");
  }

  @Override
  public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters) {
    // A null or empty parameter list leaves id null, so the message goes out without "arguments"
    // and the receiver takes the expire-all branch.
    String id = null;
    if(parameters != null && parameters.length() > 0) {
      id = (String) parameters.at(0);
    }
    GPrimitive message = RpcMessages.createMessage(this.getName());
    if(id != null) {
      GPrimitive arguments = CoreFactory.createPrimitive(2);
      arguments.put(Helpers.staticString("id"), id);
      message.put(Helpers.staticString("arguments"), arguments);
    }
    gateway.sendData(connection, message);
  }

  @Override
  public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive data, GArray<Object> parameters) {
    GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);
    GHistoryManager historyManager = briroto.getHistoryManager();
    GTicket ticket = null;

    GPrimitive arguments = data.get(Helpers.staticString("arguments"));
    // Without "arguments" the handler falls through to expire-all. With them, an ID or a code is
    // required, and any failed lookup sends an error_response and returns.
    if(arguments != null) {
      // first, attempt to look by ID:
      String ticketId = arguments.getString(Helpers.staticString("id"));
      // The ID takes precedence; "code" is read only when "id" is absent.
      if(ticketId != null) {
        // try to find the ticket by ID:
        if(null==(ticket=historyManager.findTicketByTicketId(ticketId))) {
          // warn - ID specified but not found.
          GPrimitive error = CoreFactory.createPrimitive(RpcErrors.TICKET_ID_NOT_FOUND());
          connection.getProtocol().call(gateway, connection, Helpers.staticString("error_response"), RpcMessages.packParameters(this.getName(), error, ticketId));
          return;
        }
      } else {
        // no ID - try to load by invite code:
        String inviteCode = arguments.getString(Helpers.staticString("code"));
        if(inviteCode != null) {
          if(null==(ticket=historyManager.findTicketByInviteCode(inviteCode))) {
            // warn - code specified but not found.
            GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVITE_CODE_NOT_FOUND());
            connection.getProtocol().call(gateway, connection, Helpers.staticString("error_response"), RpcMessages.packParameters(this.getName(), error, inviteCode));
            return;
          }
        } else {
          //warn - neither ID nor invite code specified.
          GPrimitive error = CoreFactory.createPrimitive(RpcErrors.CODE_OR_ID_REQUIRED());
          connection.getProtocol().call(gateway, connection, Helpers.staticString("error_response"), RpcMessages.packParameters(this.getName(), error, null));
          return;
        }
      }
    }
    // ticket is null here only when no "arguments" were sent.
    if(ticket == null) {
      // we've been asked to expire all tickets.
      // expire all the tickets but stop when we hit a ticket that is not active
      GArray<GTicket> tickets = briroto.getHistoryManager().getTickets();
      int ticketCount = tickets.length();
      // Active tickets listed after the first inactive one are not expired.
      for(int i=0; i<ticketCount; i++) {
        ticket = tickets.at(i);
        if (ticket.isActive()) {
          ticket.expire();
        }
        else {
          break;
        }
      }
    } else {
      // we've been asked to expire specific ticket (as loaded above).
      ticket.expire();
    }
  }
}
