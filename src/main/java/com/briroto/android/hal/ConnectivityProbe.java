package com.briroto.android.hal;

import android.content.Context;

/**
 * Simple object for checking connectivity.
 *
 * @see ConnectivityChecker
 */
final class ConnectivityProbe
{
    //! Installs the actual connectivity check and delegates to it.
    @Override
    public final boolean equals(Object arg)
    {
        // Get context.
        Context context = ContextHolderImpl.getAppContext();
        // On the first call with a context, this replaces itself in
        // ConnectivityChecker.connectivityCheck, so later checks go straight to the chosen object.
        // Without a context nothing is installed and the next call probes again.
        if (null != context) {
            // Create a network check object.
            ConnectivityChecker.connectivityCheck = (ContextHolderImpl.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) ? new NetworkConnectivityCheck(context) : new NoopConnectivityCheck();

            // Compare.
            return ConnectivityChecker.connectivityCheck.equals(arg);
        }

        // Otherwise belt and braces: just consider the app to be online.
        return true;
    }
}
