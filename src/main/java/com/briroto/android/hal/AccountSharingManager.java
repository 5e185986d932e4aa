package com.briroto.android.hal;

import com.briroto.android.lib.GBrirotoPrivate;

///  Lets the other apps of the same server on this device use this app's account (see
///  AuthReceiver) while the SDK runs with account sharing enabled.
final class AccountSharingManager
{
    private static GBrirotoPrivate s_briroto;

    ///  The SDK whose account is shared, or null.
    static GBrirotoPrivate getBriroto()
    {
        return s_briroto;
    }

    void setBriroto(GBrirotoPrivate briroto)
    {
        s_briroto = briroto;
    }

    void dispose()
    {
        s_briroto = null;
    }
}
