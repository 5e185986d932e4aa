/*
 * Requests the favorites. call sends a bare request. handle sends no reply itself. It raises an
 * event on the provider's sink and passes the requesting connection, so whatever handles that
 * event can answer over it.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class GetFavoritesMethod implements GRpcMethod {
    @Override
    public final String getName() {
        return Helpers.staticString("get_favorites");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters) {
        gateway.sendData(connection, RpcMessages.createMessage(this.getName()));
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive data, GArray<Object> parameters) {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);
        // No message is sent from this method; the reply, if any, comes from the sink's handler.
        GEventSink consumerSink = RpcMessages.providerUnpackSink(parameters);

        // pass the request on to the sink along with the requesting connection:
        consumerSink.eventsOccurred(briroto, 3, 32, connection);
    }
}
