/*
 * Requests an invite's avatar. call writes the invite into the message arguments with
 * TicketCodec.writeInvite, with the flag false, and sends it. handle rebuilds an invite from those
 * arguments and raises an event on the sink that carries both the requesting connection and the
 * invite, so whoever handles it can reply.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GInvitePrivate;

final class GetInviteAvatarMethod implements GRpcMethod {
    @Override
    public final String getName() {
        return Helpers.staticString("get_invite_avatar");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters) {
        // The invite must be at index 0 of parameters; there is no null or length check before the
        // cast.
        GInvite invite = (GInvite) parameters.at(0);
        GPrimitive message = RpcMessages.createMessage(this.getName());
        GPrimitive arguments = CoreFactory.createPrimitive(2);
        TicketCodec.writeInvite(invite, arguments, false);
        message.put(Helpers.staticString("arguments"), arguments);
        gateway.sendData(connection, message);
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive data, GArray<Object> parameters) {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);
        GEventSink eventSink = RpcMessages.providerUnpackSink(parameters);

        // read the invite:
        GPrimitive arguments = data.get(Helpers.staticString("arguments"));
        // A message with no arguments is dropped silently: no invite is built and the sink is not
        // called.
        if(arguments != null) {
            // pass the invite on to the sink along with the requesting connection:
            GInvitePrivate invite =
                    (GInvitePrivate) BrirotoFactory.createInvite(6,
                            null, null);
            // The invite is created empty and then filled from the arguments, so only what
            // readInvite sets reaches the sink.
            TicketCodec.readInvite(invite, arguments);
            eventSink.eventsOccurred(briroto, 3, 16, RpcMessages.packParameters(connection, invite));
        }
    }
}
