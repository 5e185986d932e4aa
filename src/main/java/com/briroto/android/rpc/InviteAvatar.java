/*
 * Carries an invite's avatar image between peers as base64 text inside a message body. On the
 * sending side, call serialises the invite with TicketCodec and attaches the encoded drawable. On
 * the receiving side, handle rebuilds an invite from the body, decodes the image and attaches it
 * to the invite. It then stores the image in the connection's object cache under a key from
 * buildAvatarCacheKey and raises an event with the invite. Both sides drop the message quietly
 * when the image is absent or fails to encode or decode.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GInvite;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.api.BrirotoTools;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GImagePrivate;
import com.briroto.android.lib.GInvitePrivate;

final class InviteAvatar implements GRpcMethod
{
    @Override
    public final String getName()
    {
        return Helpers.staticString("invite_avatar");
    }

    @Override
    public final void call(GMessageGateway inGateway, GConnection inConnection, GArray<Object> inParams)
    {
        // The invite must be at index 1; index 0 is not read.
        GInvitePrivate invite = ((GInvitePrivate)inParams.at(1));
        GImage imgObj = invite.getAvatar();
        if (null == imgObj)
        {
            return;
        }

        GDrawable img = imgObj.getDrawable();
        String base64 = ImageCodec.encodeDrawable(img);
        // If the drawable cannot be encoded, nothing is sent.
        if (null != base64)
        {
            GPrimitive msg = RpcMessages.createMessage(getName());
            GPrimitive body = CoreFactory.createPrimitive(2);
            TicketCodec.writeInvite(invite, body, false);
            GPrimitive avatar = CoreFactory.createPrimitive(2);
            ImageCodec.putImageContent(base64, avatar);
            body.put(Helpers.staticString("avatar"), avatar);
            msg.put(Helpers.staticString("body"), body);
            inGateway.sendData(inConnection, msg);
        }
    }

    @Override
    public final void handle(GMessageGateway inGateway, GConnection inConnection, GPrimitive inMsg, GArray<Object> outParams)
    {
        GRpcComponent component = (GRpcComponent)RpcMessages.consumerUnpackSink(outParams);

        GPrimitive body = inMsg.get(Helpers.staticString("body"));
        if (null == body)
        {
            return;
        }

        // A fresh invite is created and then filled by readInvite before any key is built from it.
        GInvitePrivate invite = (GInvitePrivate)BrirotoFactory.createInvite(6, null, null);
        TicketCodec.readInvite(invite, body);
        GPrimitive avatarPrim = body.get(Helpers.staticString("avatar"));
        // A body without an avatar, or with data that does not decode, produces neither a cache
        // entry nor an event.
        if (null == avatarPrim)
        {
            return;
        }

        String content = avatarPrim.getString(Helpers.staticString("data"));
        GDrawable image = ImageCodec.decodeDrawable(content);
        if (null == image)
        {
            return;
        }

        // Add image object to cache.
        GImagePrivate image_obj = (GImagePrivate)BrirotoFactory.createImage(image);
        image_obj.setState(2);
        invite.setAvatar(image_obj);
        // The cache key depends on the invite's type and address, so it must be built after
        // readInvite has filled them in.
        component.getObjectCache(inConnection).cache(buildAvatarCacheKey(invite), image_obj);

        // Notify listeners that the invite now has an avatar.
        component.eventsOccurred(null, 2, 32, invite);
    }

    public static String buildAvatarCacheKey(GInvite inInvite)
    {
        StringBuilder sb = new StringBuilder(128);
        sb.append("invite://");
        sb.append(BrirotoTools.inviteTypeEnumToString(inInvite.getType()));

        String address = inInvite.getAddress();
        if (!Helpers.isEmpty(address))
        {
            sb.append('/');
            sb.append(address);
        }

        sb.append("/avatar");

        return sb.toString();
    }
}
