/*
 * Lists linked accounts, refreshes them and reads one property by account type and property name.
 */
package com.briroto.android.api;

import com.briroto.android.core.GArray;
import com.briroto.android.core.GPrimitive;

public interface GLinkedAccountsManager
{
    GArray<GLinkedAccount> getAccounts();
    void refresh();
    boolean canSend(GInvite invite);
    /**
     * The property value comes back untyped, as a GPrimitive.
     */
    GPrimitive getAccountProperty(String type, String property);
}
