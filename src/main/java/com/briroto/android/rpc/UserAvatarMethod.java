package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GUser;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GImagePrivate;
import com.briroto.android.lib.GUserPrivate;
import com.briroto.android.lib.LibFactory;

/**
 * Sends a user's avatar as a base64 image and, on receipt, rebuilds a user that carries only the
 * id and that avatar.
 */
final class UserAvatarMethod implements GRpcMethod {
    public final String getName()
    {
        return Helpers.staticString("user_avatar");
    }

    /**
     * params index 1 must hold the GUser. Nothing is sent if the avatar has no drawable or
     * encoding fails, so the peer gets no message in that case.
     */
    public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> params)
    {
        // Unwrap parameters.
        GUser user = (GUser)params.at(1);

        // Do we have a valid avatar?
        String data = ImageCodec.encodeDrawable(user.getAvatar().getDrawable());
        if (data != null) {
            // Create the base message.
            GPrimitive msg = RpcMessages.createMessage(getName());

            // Create a body of the message and populate with image info.
            GPrimitive body = CoreFactory.createPrimitive(2);
            body.put(Helpers.staticString("id"), user.getId());

            // Create the image and imply other info.
            GPrimitive image = CoreFactory.createPrimitive(2);
            ImageCodec.putImageContent(data, image);

            // Attach image to the body of the message.
            body.put(Helpers.staticString("avatar"), image);

            // Attach the body to the message.
            msg.put(Helpers.staticString("body"), body);

            // Send out the message.
            gateway.sendData(connection, msg);
        }
    }

    public final void handle(GMessageGateway gateway, GConnection connection, GPrimitive msg, GArray<Object> params)
    {
        // Unwrap parameters.
        GEventSink sink = RpcMessages.consumerUnpackSink(params);

        // Extract body.
        GPrimitive body = msg.get(Helpers.staticString("body"));
        // Any missing piece (body, id, avatar or decodable data) drops the message silently; the
        // sink is notified only once a full avatar is rebuilt.
        if (body == null) {
            return;
        }

        // Extract user id.
        String id = body.getString(Helpers.staticString("id"));
        if (id == null) {
            return;
        }

        // Extract avatar info.
        GPrimitive image = body.get(Helpers.staticString("avatar"));
        if (image == null) {
            return;
        }

        // Assemble image.
        GDrawable drawable = ImageCodec.decodeDrawable(image.getString(Helpers.staticString("data")));
        if (drawable == null) {
            return;
        }

        // Prepare user.
        GUserPrivate user = LibFactory.createUser();
        // The user is created fresh rather than looked up, so listeners receive a detached object
        // identified only by its id.
        user.setId(id);

        // Populate avatar.
        GImagePrivate avatar = (GImagePrivate)user.getAvatar();
        avatar.setDrawable(drawable);
        avatar.setState(2);

        // Notify the caller.
        sink.eventsOccurred(null, 2, 262144, user);
    }
}
