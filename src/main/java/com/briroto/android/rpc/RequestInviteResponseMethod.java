/*
 * Carries a user's answer to an invite request under the name request_invite_response. call sends
 * the invite code together with either an accepted flag or an action. handle, on the provider
 * side, checks the code and then either passes the arguments to the event sink or answers with
 * error_response. Unlike the other methods here, the payload travels under the key arguments, not
 * body.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;

class RequestInviteResponseMethod
        implements GRpcMethod
{
    @Override
    public String getName()
    {
        return Helpers.staticString("request_invite_response");
    }

    @Override
    public void call(GMessageGateway gateway, GConnection conn, GArray<Object> parameters)
    {
        String code = (String)parameters.at(0);
        GPrimitive arg = (GPrimitive)parameters.at(1);

        GPrimitive message = RpcMessages.createMessage(getName());
        GPrimitive arguments = CoreFactory.createPrimitive(2);
        arguments.put(Helpers.staticString("code"), code);
        int argType = arg.type();
        final int BOOL_BIT = 0x000010;
        final int STRING_BIT = 0x000020;
        // The type is compared for equality with each bit. A value of any other type, or one with
        // more bits set, adds neither key, so the message carries only the code, which handle then
        // rejects with INVALID_ACTION.
        if (BOOL_BIT == argType) {
            arguments.put(Helpers.staticString("accepted"), arg.getBool());
        } else if (STRING_BIT == argType) {
            // The action is stored as the primitive itself, while accepted is unwrapped to a plain
            // boolean.
            arguments.put(Helpers.staticString("action"), arg);
        }
        message.put(Helpers.staticString("arguments"), arguments);

        gateway.sendData(conn, message);
    }

    @Override
    public void handle(GMessageGateway gateway, GConnection conn, GPrimitive message, GArray<Object> abilities)
    {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(abilities);
        GEventSink sink = RpcMessages.providerUnpackSink(abilities);

        GPrimitive arguments = message.get(Helpers.staticString("arguments"));
        // A message without arguments is dropped without any error response.
        if (null != arguments) {
            // check parameters before continuing
            String code = arguments.getString(Helpers.staticString("code"));
            if (null == code) {
                GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVITE_CODE_NOT_FOUND());
                conn.getProtocol().call(gateway, conn, Helpers.staticString("error_response"),
                        RpcMessages.packParameters(getName(), error, null));
                return;
            }
            // Either action or accepted is enough, and only its presence is checked, not its type.
            // The sink receives the whole arguments primitive, code included, with briroto as the
            // source.
            if (arguments.hasKey(Helpers.staticString("action")) ||
                    arguments.hasKey(Helpers.staticString("accepted")))
            {
                sink.eventsOccurred(briroto, 3,
                        1, arguments);
            } else {
                GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVALID_ACTION());
                conn.getProtocol().call(gateway, conn, Helpers.staticString("error_response"),
                        RpcMessages.packParameters(getName(), error, null));
            }
        }
    }
}
