package com.briroto.android.hal;

import com.briroto.android.api.GBriroto;
import com.briroto.android.api.GUser;

///  Tells the other apps on the device that share this account when it changes, and hears them.
abstract class AccountSyncBase
{
    GBriroto m_brirotoInstance;
    GUser m_account;

    public abstract void attach();

    public abstract void detach();

    public abstract void broadcastFlags(int flags);
}
