/*
 * Implements get_user_snapshot, which renders an invite snapshot image for a user at a requested
 * size. call nests width, height and follow under a snapshot object, next to the user id. handle
 * resolves the user by invite code first, or by id, in which case the code is taken from the
 * user's active ticket. It then checks the snapshot fields, asks briroto for the snapshot image
 * and, once the image loads, replies through UserSnapshotListener and UserSnapshotMethod. Lookup
 * and validation failures are answered with an error_response.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GTicket;
import com.briroto.android.api.GUser;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GUserManagerPrivate;

final class GetUserSnapshot implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("get_user_snapshot");
    }

    @Override
    public final void call(GMessageGateway inGateway, GConnection inConnection, GArray<Object> inParams)
    {
        // Expects a String id at index 0 and GPrimitive width, height and follow at indices 1 to
        // 3.
        String  id = (String)inParams.at(0);
        GPrimitive width = (GPrimitive)inParams.at(1);
        GPrimitive height = (GPrimitive)inParams.at(2);
        GPrimitive follow = (GPrimitive)inParams.at(3);
        GPrimitive msg = RpcMessages.createMessage(getName());
        GPrimitive args = CoreFactory.createPrimitive(2);
        args.put(Helpers.staticString("id"), id);
        GPrimitive snapshot = CoreFactory.createPrimitive(2);
        snapshot.put(Helpers.staticString("width"), width);
        snapshot.put(Helpers.staticString("height"), height);
        snapshot.put(Helpers.staticString("follow"), follow);
        args.put(Helpers.staticString("snapshot"), snapshot);
        msg.put(Helpers.staticString("arguments"), args);
        inGateway.sendData(inConnection, msg);
    }

    @Override
    public final void handle(GMessageGateway inGateway, GConnection inConnection, GPrimitive inMsg, GArray<Object> outParams)
    {
        GBrirotoPrivate briroto = RpcMessages.providerUnpackBriroto(outParams);
        GUserManagerPrivate um = (GUserManagerPrivate)briroto.getUserManager();

        GPrimitive args = inMsg.get(Helpers.staticString("arguments"));
        if (null != args)
        {
            GUser user;
            // code is checked before id here, the reverse of GetUserAvatar, so a message that
            // carries both keys is resolved by invite code.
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
                String id = args.getString(Helpers.staticString("id"));
                if (null != id)
                {
                    user = um.extractFromCache(id, false);
                    if (null == user)
                    {
                        GPrimitive error = CoreFactory.createPrimitive(RpcErrors.USER_ID_NOT_FOUND());
                        GProtocol proto = inConnection.getProtocol();
                        outParams = RpcMessages.packParameters(getName(), error, id);
                        proto.call(inGateway, inConnection, Helpers.staticString("error_response"), outParams);
                        return;
                    }

                    // Extract ticket so we can build an invite.
                    GTicket ticket = user.getActive();
                    if (null != ticket)
                    {
                        // code now holds the active ticket's code, which createInviteSnapshot
                        // needs below.
                        code = ticket.getCode();
                    }
                }
                else
                {
                    GPrimitive error = CoreFactory.createPrimitive(RpcErrors.CODE_OR_ID_REQUIRED());
                    GProtocol proto = inConnection.getProtocol();
                    outParams = RpcMessages.packParameters(getName(), error, id);
                    proto.call(inGateway, inConnection, Helpers.staticString("error_response"), outParams);
                    return;
                }
            }

            // A null code can reach this point when the user found by id has no active ticket or
            // the ticket's getCode returns null; the request then ends with no reply.
            if (null == user || null == code)
            {
                return;
            }

            // A missing snapshot object also ends the request without a reply.
            GPrimitive snapshot = args.get(Helpers.staticString("snapshot"));
            if (null != snapshot)
            {
                GPrimitive width = snapshot.get(Helpers.staticString("width"));
                GPrimitive height = snapshot.get(Helpers.staticString("height"));
                GPrimitive follow = snapshot.get(Helpers.staticString("follow"));
                // All three fields are required even though follow is not put into the size
                // object; if any one is missing, the reply is INVALID_SNAPSHOT.
                if (null == width || null == height || null == follow)
                {
                    GPrimitive error = CoreFactory.createPrimitive(RpcErrors.INVALID_SNAPSHOT());
                    GProtocol proto = inConnection.getProtocol();
                    outParams = RpcMessages.packParameters(getName(), error, null);
                    proto.call(inGateway, inConnection, Helpers.staticString("error_response"), outParams);
                    return;
                }

                // Only width and height go into the size object, and the third argument to
                // createInviteSnapshot is null.
                GPrimitive size = CoreFactory.createPrimitive(2);
                size.put(Helpers.staticString("width"), width);
                size.put(Helpers.staticString("height"), height);
                GImage image = briroto.createInviteSnapshot(code, size, null);
                // If createInviteSnapshot returns null, the request ends with no reply.
                if (null != image)
                {
                    // The listener passes the loaded image, together with briroto and user, to
                    // UserSnapshotMethod.
                    ImageLoadWaiter.loadImage(image, new UserSnapshotListener(inGateway, inConnection, briroto, user));
                }
            }
        }
    }
}
