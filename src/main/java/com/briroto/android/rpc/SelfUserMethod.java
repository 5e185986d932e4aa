/*
 * Exchanges the identity of the local user under the name self_user. call reads the self user from
 * the provider's user manager and sends its id and nickname. handle rebuilds a user from those two
 * fields and delivers it to the consumer's event sink.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GUser;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GUserPrivate;
import com.briroto.android.lib.LibFactory;

final class SelfUserMethod
        implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("self_user");
    }

    @Override
    public final void call(GMessageGateway gateway, GConnection conn, GArray<Object> parameters)
    {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(parameters);
        GPrimitive message = RpcMessages.createMessage(getName());
        GUser self = briroto.getUserManager().getSelf();
        GPrimitive body = CoreFactory.createPrimitive(2);
        // Both fields are wrapped as primitives before being put, and the nickname goes out under
        // the key name.
        GPrimitive bodyId = CoreFactory.createPrimitive(self.getId());
        body.put(Helpers.staticString("id"), bodyId);
        GPrimitive bodyName = CoreFactory.createPrimitive(self.getNickname());
        body.put(Helpers.staticString("name"), bodyName);
        message.put(Helpers.staticString("body"), body);
        gateway.sendData(conn, message);
    }

    @Override
    public final void handle(GMessageGateway gateway, GConnection conn, GPrimitive message, GArray<Object> abilities)
    {
        GEventSink sink = RpcMessages.consumerUnpackSink(abilities);
        GUserPrivate user = LibFactory.createUser();
        GPrimitive body = message.get(Helpers.staticString("body"));
        String bodyId = body.getString(Helpers.staticString("id"));
        String bodyName = body.getString(Helpers.staticString("name"));
        // handle reads the same id and name keys that call writes, and flags the rebuilt user as
        // self because this method only ever sends the self user.
        user.setSelf(true);
        user.setId(bodyId);
        user.setNicknameCore(bodyName);
        sink.eventsOccurred(null, 2, 128, user);
    }
}
