/*
 * Keeps notification flags in step across packages that share one account. broadcastFlags sends
 * the flags together with an account hash and the sender's package name. The AccountChangeReceiver
 * registered in attach() accepts matching broadcasts from other packages. attach() must run before
 * broadcastFlags or getAccountHash, because it sets the context and the GBrirotoPrivate they use;
 * detach() unregisters the receiver and clears both.
 */
package com.briroto.android.hal;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.briroto.android.lib.GBrirotoPrivate;

final class AccountNotificationSync extends AccountSyncBase
{
    ///// AccountSyncBase Methods /////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void attach()
    {
        // The cast assumes the base instance is a GBrirotoPrivate; any other type throws
        // ClassCastException here.
        m_briroto = (GBrirotoPrivate)m_brirotoInstance;
        m_context = m_briroto.getContextHolder().getContext();

        // Prepare the receiver
        m_receiver = new AccountChangeReceiver(this);
        IntentFilter filter = new IntentFilter(AccountNotificationSync.ACTION_ACCOUNT_CHANGED);
        // The receiver listens for the same action that broadcastFlags sends, so each attached
        // package, this one included, receives every broadcast; the receiver filters out its own
        // package.
        m_context.registerReceiver(m_receiver, filter);
    }

    @Override
    public final void detach()
    {
        // Unregister the receiver
        m_context.unregisterReceiver(m_receiver);
        m_receiver = null;

        // Release our resources
        m_context = null;
        m_briroto = null;
    }

    ///// Internal Methods ////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public final void broadcastFlags(int flags)
    {
        // Errors, including a failed hash, are swallowed, and then nothing is sent.
        try
        {
            // Create the base intent
            Intent intent = new Intent(ACTION_ACCOUNT_CHANGED);
            intent.putExtra(ACC_NOTIFICATION_FLAGS, flags);
            // The hash travels in place of the raw account id; receivers compute their own hash
            // and compare the two.
            intent.putExtra(ACC_ID, getAccountHash());
            intent.putExtra(ACC_PACKAGE, m_context.getPackageName());
            m_context.sendBroadcast(intent);
        }
        catch (Throwable ignore)
        {
        }
    }

    /**
     * SHA-1 hashes the UTF-8 bytes of accountId + '@' + baseUrl and Base64-encodes the result. For
     * example, id 42 with base URL srv hashes "42@srv", so the same account on another server
     * gives a different hash.
     */
    final String getAccountHash() throws Exception
    {
        // Grab account id and append base url
        String accountId = m_account.getId();
        String baseUrl = m_briroto.getBaseUrl();
        String token = accountId + '@' + baseUrl;
        byte[] utf = token.getBytes("UTF-8");
        return SharingAuthHelper.sha1Base64(utf);
    }

    ////// Constants //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    static final String ACTION_ACCOUNT_CHANGED          = "com.briroto.android.hal.acc.CHANGED";
    /**
     * These extra keys are read by AccountChangeReceiver, so sender and receiver must use the same
     * names.
     */
    static final String ACC_NOTIFICATION_FLAGS          = "flags";
    static final String ACC_ID                          = "account";
    static final String ACC_PACKAGE                     = "package";

    ///// Fields //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    Context                             m_context;
    GBrirotoPrivate                     m_briroto;
    private AccountChangeReceiver       m_receiver;
}
