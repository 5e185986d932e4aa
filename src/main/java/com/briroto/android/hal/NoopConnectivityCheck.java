package com.briroto.android.hal;

/**
 * Simple object for checking connectivity that always succeeds.
 *
 * @see ConnectivityChecker
 */
final class NoopConnectivityCheck
{
    //! Always reports connectivity.
    @Override
    public final boolean equals(Object arg)
    {
        // Reports connected for any argument. It is installed when the network-state permission is
        // not granted.
        return true;
    }
}
