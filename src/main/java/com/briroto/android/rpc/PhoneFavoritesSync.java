/*
 * One-shot export of the phone's favorite contacts over a single RPC connection. start builds a
 * favorites provider from the app context, starts it on the briroto's handler with a new instance
 * of this class as listener, and asks it to refresh. When the provider reports ready, the listener
 * reads the list and stops the provider. If the list has entries, it sends them with the phone
 * favorites list method directly, without going through the connection's protocol table.
 */
package com.briroto.android.rpc;

import com.briroto.android.core.GArray;
import com.briroto.android.hal.GPhoneFavoriteListener;
import com.briroto.android.hal.GPhoneFavoriteProvider;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.lib.GBrirotoPrivate;
import com.briroto.android.lib.GPhoneFavorite;

final class PhoneFavoritesSync implements GPhoneFavoriteListener {
    public static void start(GMessageGateway gateway, GConnection connection, GBrirotoPrivate briroto)
    {
        // Create the object.
        GPhoneFavoriteProvider favoriteProvider = HalFactory.createPhoneFavoriteProvider(briroto.getContextHolder().getContext());
        // The listener keeps the same provider it is started with, so phoneFavoritesReady can read
        // from that provider and stop it.
        favoriteProvider.start(new PhoneFavoritesSync(gateway, connection, briroto, favoriteProvider), briroto.getHandler());
        favoriteProvider.refresh(false);
    }

    private PhoneFavoritesSync(GMessageGateway gateway, GConnection connection, GBrirotoPrivate briroto, GPhoneFavoriteProvider favoriteProvider)
    {
        // Initialize parameters.
        _gateway = gateway;
        _connection = connection;
        _briroto = briroto;
        _favoriteProvider = favoriteProvider;
    }

    ///////////////////////////////////////////////////////////////
    // GPhoneFavoriteListener Functionality                     //
    ///////////////////////////////////////////////////////////////

    public void phoneFavoritesReady(GPhoneFavoriteProvider provider)
    {
        // The list is read before stop, and the provider is stopped even when nothing is sent, so
        // it is not left running on an empty or null list.
        GArray<GPhoneFavorite> phoneFavorites = _favoriteProvider.getPhoneFavorites();
        _favoriteProvider.stop();
        if (phoneFavorites == null || phoneFavorites.length() == 0) {
            return;
        }

        // The briroto and the favorites are packed in this order because the list method reads its
        // parameters by position.
        new PhoneFavoritesListMethod().call(_gateway, _connection, RpcMessages.packParameters(_briroto, phoneFavorites));

    }

    private GMessageGateway _gateway;
    private GConnection _connection;
    private GBrirotoPrivate _briroto;
    private GPhoneFavoriteProvider _favoriteProvider;
}
