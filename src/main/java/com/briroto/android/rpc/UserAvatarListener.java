/*
 * Completion callback for the avatar load started by GetUserAvatar. It holds the gateway,
 * connection, briroto and user from the request and, when the image has loaded, sends the reply
 * through UserAvatarMethod on that same connection.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GArray;
import com.briroto.android.lib.GBrirotoPrivate;

final class UserAvatarListener implements ImageLoader.GLoadListener
{
    public UserAvatarListener(GMessageGateway inGateway, GConnection inConnection, GBrirotoPrivate inBriroto, GUser inUser)
    {
        _connection = inConnection;
        _gateway = inGateway;
        _briroto = inBriroto;
        _user = inUser;
    }

    @Override
    public final void imageLoaded(GImage inImage)
    {
        // The loaded image itself is not packed. UserAvatarMethod receives only the Briroto
        // instance and the user.
        GArray<Object> params = RpcMessages.packParameters(_briroto, _user);
        (new UserAvatarMethod()).call(_gateway, _connection, params);
    }

    /**
     * These fields are set once in the constructor and only read in imageLoaded.
     */
    private GConnection             _connection;
    private GMessageGateway         _gateway;
    private GBrirotoPrivate         _briroto;
    private GUser                   _user;
}
