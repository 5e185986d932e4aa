package com.briroto.android.rpc;

import com.briroto.android.api.GEventSink;
import com.briroto.android.api.GImage;
import com.briroto.android.api.GUser;
import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GArray;
import com.briroto.android.core.GDrawable;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.GUserPrivate;
import com.briroto.android.lib.LibFactory;

/**
 * Works like the avatar method, but the image travels under "snapshot" and the user's nickname is
 * sent along with it.
 */
final class UserSnapshotMethod implements GRpcMethod {
    public final String getName()
    {
        return Helpers.staticString("user_snapshot");
    }

    /**
     * params index 1 is the user and index 2 the image whose drawable is sent. Nothing is sent if
     * that drawable is missing or cannot be encoded.
     */
    public final void call(GMessageGateway gateway, GConnection connection, GArray<Object> params)
    {
        // Unwrap parameters.
        GUser user = (GUser)params.at(1);
        GImage snapshot = (GImage)params.at(2);

        // Unpack basic information.
        String name = user.getNickname();

        // Do we have a valid snapshot?
        String data = ImageCodec.encodeDrawable(snapshot.getDrawable());
        if (data != null) {
            // Create the base message.
            GPrimitive msg = RpcMessages.createMessage(getName());

            // Create a body of the message and populate with image info.
            GPrimitive body = CoreFactory.createPrimitive(2);
            body.put(Helpers.staticString("id"), user.getId());
            // The nickname is optional on the wire. When it is absent, the key is left out instead
            // of being written as null.
            if (name != null) {
                body.put(Helpers.staticString("name"), name);
            }

            // Create the image and imply other info.
            GPrimitive image = CoreFactory.createPrimitive(2);
            ImageCodec.putImageContent(data, image);

            // Attach image to the body of the message.
            body.put(Helpers.staticString("snapshot"), image);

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
        if (body == null) {
            return;
        }

        // Extract user info.
        String id = body.getString(Helpers.staticString("id"));
        if (id == null) {
            return;
        }
        // name may be null here. It is passed to setNicknameCore as is.
        String name = body.getString(Helpers.staticString("name"));

        // Extract snapshot info.
        GPrimitive image = body.get(Helpers.staticString("snapshot"));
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
        user.setId(id);
        // Only the id and nickname are set on the user. The snapshot drawable is attached below as
        // context, not as the avatar, so receivers must read it back under that key.
        user.setNicknameCore(name);

        // Attach the snapshot drawable as context.
        user.associateContext(983041L, drawable);

        // Notify the caller.
        sink.eventsOccurred(null, 2, 131072, user);
    }
}
