package com.briroto.android.hal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Simple object for checking connectivity of external services.
 *
 * @see ConnectivityChecker
 */
final class NetworkConnectivityCheck
{
    public NetworkConnectivityCheck(Context appContext)
    {
        // The manager is static, so each new instance replaces the one shared by all instances.
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public final boolean equals(Object arg)
    {
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected. No active network means offline.
        return (null != netInfo) && netInfo.isConnectedOrConnecting();
    }


    /**
     * Store the Connectivity Manager object
     */
    private static ConnectivityManager connectivityManager = null;
}
