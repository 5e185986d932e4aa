/*
 * Completion callback for the snapshot image load started by GetUserSnapshot. It keeps the
 * request's gateway, connection, briroto and user, and on load passes them, along with the loaded
 * image, to UserSnapshotMethod.
 */
package com.briroto.android.rpc;

import com.briroto.android.api.GImage;
import com.briroto.android.api.GUser;
import com.briroto.android.core.GArray;
import com.briroto.android.lib.GBrirotoPrivate;

final class UserSnapshotListener implements ImageLoader.GLoadListener
{
    public UserSnapshotListener(GMessageGateway inGateway, GConnection inConnection, GBrirotoPrivate inBriroto, GUser inUser)
    {
        _connection = inConnection;
        _gateway = inGateway;
        _briroto = inBriroto;
        _user = inUser;
    }

    @Override
    public final void imageLoaded(GImage inImage)
    {
        // Unlike UserAvatarListener, this listener packs the loaded image itself as the third
        // parameter.
        GArray<Object> params = RpcMessages.packParameters(_briroto, _user, inImage);
        (new UserSnapshotMethod()).call(_gateway, _connection, params);
    }

    private GConnection             _connection;
    private GMessageGateway         _gateway;
    private GBrirotoPrivate         _briroto;
    private GUser                   _user;
}
