/*
 * Internal pairing manager with success and failure callbacks for getting a code and for pairing;
 * failures carry a ServerErrorImpl.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GPairingManager;

public interface GPairingManagerPrivate extends GPairingManager
{
    void start(GBrirotoPrivate briroto);
    void stop();
    void getCodeSucceeded(String code);
    void getCodeFailed(ServerErrorImpl error);
    void pairingSucceeded(String code);
    void pairingFailed(ServerErrorImpl error);
}
