/*
 * Internal linked accounts manager that receives the results of list, link, refresh and unlink
 * requests. Each link, refresh and unlink callback gets both the request object and the resulting
 * account. List results come as a GVector, and list failures as a ServerErrorImpl.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GLinkedAccount;
import com.briroto.android.api.GLinkedAccountsManager;
import com.briroto.android.hal.GVector;

public interface GLinkedAccountsManagerPrivate extends GLinkedAccountsManager
{
    void start(GBrirotoPrivate briroto);
    void stop();
    void listComplete(GVector<GLinkedAccount> accounts);
    void listFailed(ServerErrorImpl error);
    void linkComplete(GLinkedAccountPrivate request, GLinkedAccountPrivate account);
    void linkFailed(GLinkedAccountPrivate request, GLinkedAccountPrivate account);
    void refreshComplete(GLinkedAccountPrivate request, GLinkedAccountPrivate account);
    void refreshFailed(GLinkedAccountPrivate request, GLinkedAccountPrivate account);
    void unlinkComplete(GLinkedAccountPrivate request, GLinkedAccountPrivate account);
}
