/*
 * Requests the phone's favorite contacts. call sends a bare request, and handle starts
 * PhoneFavoritesSync for the same gateway, connection and briroto, which is left to send the
 * reply.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class GetPhoneFavoritesMethod implements GRpcMethod {
    @Override
    public final String getName() {
        return Helpers.staticString("get_phone_favorites");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters) {
        // The request carries no arguments, so handle reads nothing from data.
        gateway.sendData(connection, RpcMessages.createMessage(this.getName()));
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive data, GArray<Object> parameters) {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);
        PhoneFavoritesSync.start(gateway, connection, briroto);
    }
}
