/*
 * Receives account-change broadcasts from other packages and, when the sender's account hash
 * matches the local one, passes non-zero notification flags to the notification center to sync. It
 * reads all its state through the owning AccountNotificationSync, so the owner's attach() must
 * have set the context and instance first.
 */
package com.briroto.android.hal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AccountChangeReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Any failure, such as getAccountHash throwing, is swallowed and the broadcast is dropped.
        try
        {
            // With no instance there is no account to compare against, so the broadcast is
            // ignored.
            if ((m_owner.m_brirotoInstance == null))
            {
                return;
            }

            // Make sure this isn't from the current package, we want to listen from other packages
            String incomingPackage = intent.getStringExtra(AccountNotificationSync.ACC_PACKAGE);
            String localPackage = m_owner.m_context.getPackageName();
            // Broadcasts sent by this same package through broadcastFlags are skipped. A missing
            // package extra is null, which never equals the local name, so such a broadcast goes
            // on to the token check.
            if (localPackage.equals(incomingPackage))
            {
                return;
            }

            // Make sure the account tokens match
            String incomingToken = intent.getStringExtra(AccountNotificationSync.ACC_ID);
            String localToken = m_owner.getAccountHash();
            // Calling equals on the local token also rejects a null incoming token.
            if (!localToken.equals(incomingToken))
            {
                return;
            }

            // Get and broadcast the flags
            int flags = intent.getIntExtra(AccountNotificationSync.ACC_NOTIFICATION_FLAGS, 0);
            // A missing flags extra defaults to 0 and is ignored.
            if (flags != 0)
            {
                m_owner.m_briroto.getNotificationCenter().sync(flags);
            }
        }
        catch (Throwable ignore)
        {
        }
    }

    ///// Fields //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    final AccountNotificationSync m_owner;

    ///// Constructor //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    AccountChangeReceiver(AccountNotificationSync owner)
    {
        m_owner = owner;
    }
}
