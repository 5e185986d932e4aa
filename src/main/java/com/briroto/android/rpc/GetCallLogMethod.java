/*
 * Requests the phone's call log. call sends a bare request. handle reads the log directly from a
 * call history provider built from briroto's context and replies through CallLogMethod.call on the
 * same connection.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GInvite;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GPhoneHistoryProvider;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

final class GetCallLogMethod implements GRpcMethod {
    @Override
    public final String getName() {
        return Helpers.staticString("get_call_log");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> parameters) {
        gateway.sendData(connection, RpcMessages.createMessage(this.getName()));
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive data, GArray<Object> parameters) {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);

        // call into provider to get call history (last 24 hours):
        GPhoneHistoryProvider provider = HalFactory.createPhoneHistoryProvider(briroto.getContextHolder().getContext());
        // 24 × 60 × 60 × 1000 = 86,400,000 ms. The lookback is set before getCallLog so that the
        // read uses it.
        provider.setLookback(86400000L);
        GArray<GInvite> invites = provider.getCallLog();

        // create a message out of those invites and send it to the client:
        new CallLogMethod().call(gateway, connection, RpcMessages.packParameters(briroto, invites));
    }
}
