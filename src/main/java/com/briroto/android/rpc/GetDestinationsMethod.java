/*
 * Requests the destinations list. call sends a bare request, and handle replies by passing its own
 * parameters to DestinationsListMethod.call on the same connection.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

final class GetDestinationsMethod implements GRpcMethod {
    @Override
    public final String getName() {
        return Helpers.staticString("get_destinations");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters) {
        gateway.sendData(connection, RpcMessages.createMessage(this.getName()));
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive data, GArray<Object> parameters) {
        // Both unpacked values are discarded here, and the reply gets the original parameters.
        RpcMessages.providerUnpackBriroto(parameters);
        RpcMessages.providerUnpackSink(parameters);
        new DestinationsListMethod().call(gateway, connection, parameters);
    }
}
