/*
 * Implements get_user_avatar. call sends a user id. handle resolves the user either from the user
 * manager's cache by id or, when no id is given, by invite code. Failed lookups reply with an
 * error_response and return early. For a found user, the avatar is loaded asynchronously, and
 * UserAvatarListener sends the reply through UserAvatarMethod once the load finishes.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GUser;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GUserManagerPrivate;

final class GetUserAvatar implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("get_user_avatar");
    }

    @Override
    public final void call(GMessageGateway inGateway, GConnection inConnection, GArray<Object> inParams)
    {
        // Only index 0 is read, and it must be a String id.
        String id = (String)inParams.at(0);
        GPrimitive msg = RpcMessages.createMessage(getName());
        GPrimitive args = CoreFactory.createPrimitive(2);
        args.put(Helpers.staticString("id"), id);
        msg.put(Helpers.staticString("arguments"), args);
        inGateway.sendData(inConnection, msg);
    }

    @Override
    public final void handle(GMessageGateway inGateway, GConnection inConnection, GPrimitive inMsg, GArray<Object> outParams)
    {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(outParams);
        GUserManagerPrivate um = (GUserManagerPrivate)briroto.getUserManager();

        // A message without arguments gets no reply.
        GPrimitive args = inMsg.get(Helpers.staticString("arguments"));
        if (null != args)
        {
            // user is assigned on every path that reaches the avatar step; each other path sends
            // an error and returns.
            GUser user;
            String id = args.getString(Helpers.staticString("id"));
            if (null != id)
            {
                // A null result from the cache means the id is unknown, which is reported as
                // USER_ID_NOT_FOUND with the id echoed back.
                user = um.extractFromCache(id, false);

                if (null == user)
                {
                    GPrimitive error = CoreFactory.createPrimitive(RpcErrors.USER_ID_NOT_FOUND());
                    GProtocol proto = inConnection.getProtocol();
                    outParams = RpcMessages.packParameters(getName(), error, id);
                    proto.call(inGateway, inConnection, Helpers.staticString("error_response"), outParams);
                    return;
                }
            }
            else
            {
                String code = args.getString(Helpers.staticString("code"));
                if (null != code)
                {
                    user = um.findUserByInviteCode(code);
                    if (null == user)
                    {
                        GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVITE_CODE_NOT_FOUND());
                        GProtocol proto = inConnection.getProtocol();
                        outParams = RpcMessages.packParameters(getName(), error, code);
                        proto.call(inGateway, inConnection, Helpers.staticString("error_response"), outParams);
                        return;
                    }
                }
                else
                {
                    GPrimitive error = CoreFactory.createPrimitive(RpcErrors.CODE_OR_ID_REQUIRED());
                    GProtocol proto = inConnection.getProtocol();
                    outParams = RpcMessages.packParameters(getName(), error, null);
                    proto.call(inGateway, inConnection, Helpers.staticString("error_response"), outParams);
                    return;
                }
            }

            GImage avatar = user.getAvatar();
            // The reply is deferred until the image loads; the listener captures the gateway,
            // connection, briroto and user for that later call.
            ImageLoadWaiter.loadImage(avatar, new UserAvatarListener(inGateway, inConnection, briroto, user));
        }
    }
}
