/*
 * Implements stop_watching_user. call sends the user id under arguments.id. handle, on the
 * provider side, finds the user and calls stopWatching. The lookup uses the id in the user
 * manager's cache and falls back to an invite code only when no id is given. Each failed lookup
 * replies with an error_response through the connection's protocol and returns without stopping
 * anything.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GUser;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GUserManagerPrivate;

final class StopWatchingMethod implements GRpcMethod {

    @Override
    public final String getName() {
        return Helpers.staticString("stop_watching_user");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection conn, GArray<Object> params) {
        // Slot 0 of params must be the user id as a String, which is how
        // RpcMethods.stopWatchingUser packs it.
        String userId = (String)params.at(0);
        GPrimitive msg = RpcMessages.createMessage(getName());
        GPrimitive arguments = CoreFactory.createPrimitive(2);
        arguments.put(Helpers.staticString("id"), userId);
        msg.put(Helpers.staticString("arguments"), arguments);
        gateway.sendData(conn, msg);
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection conn, GPrimitive msg, GArray<Object> params) {
        // params must carry the briroto instance on the provider side.
        GUserManagerPrivate userManager = (GUserManagerPrivate) RpcMessages.providerUnpackBriroto(params).getUserManager();
        GPrimitive arguments = msg.get(Helpers.staticString("arguments"));
        // A message without arguments is ignored and gets no reply.
        if (arguments != null) {
            String id = arguments.getString(Helpers.staticString("id"));
            GUser user;
            if (id != null) {
                // Only the cache lookup is used for an id. An id not found there gets
                // USER_ID_NOT_FOUND, with the id echoed back.
                user = userManager.extractFromCache(id, false);

                if (user == null) {
                    String prepareForCall = getName();
                    GPrimitive err = CoreFactory.createPrimitive(RpcErrors.USER_ID_NOT_FOUND());

                    GRpcProtocol protocol = conn.getProtocol();
                    // The error reply carries the method name, the error code and the id that
                    // failed, so the caller can match it to its request.
                    protocol.call(gateway, conn, Helpers.staticString("error_response"), RpcMessages.packParameters(prepareForCall, err, id));
                    return;
                }
            } else {
                // Without an id, a code is required. When neither is present the reply is
                // CODE_OR_ID_REQUIRED, with a null value slot.
                String code = arguments.getString(Helpers.staticString("code"));
                if (code == null) {
                    String prepareForCall = getName();
                    GPrimitive err = CoreFactory.createPrimitive(RpcErrors.CODE_OR_ID_REQUIRED());
                    GRpcProtocol protocol = conn.getProtocol();
                    protocol.call(gateway, conn, Helpers.staticString("error_response"), RpcMessages.packParameters(prepareForCall, err, null));
                    return;
                }
                user = userManager.findUserByInviteCode(code);
                if (user == null) {
                    String prepareForCall = getName();
                    GPrimitive err = CoreFactory.createPrimitive(RpcErrors.INVITE_CODE_NOT_FOUND());

                    GRpcProtocol protocol = conn.getProtocol();
                    protocol.call(gateway, conn, Helpers.staticString("error_response"), RpcMessages.packParameters(prepareForCall, err, code));
                    return;
                }
            }
            // This line is reached only when one of the two lookups found a user.
            user.stopWatching();
        }
    }
}
