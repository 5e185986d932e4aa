/*
 * Account creation and login contract, bound to a GBrirotoPrivate through start and stop, with a
 * GAccountListener set through setAccountListener.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;

public interface GAccountManager
{
    boolean create(String key);
    boolean login(String type, String id, String password);
    /**
     * This method, the two other accountImported overloads and failedToImport repeat the
     * GAccountImportListener signatures, though this interface does not extend it.
     */
    void accountImported(GPrimitive info);
    void accountImported(String id, String code, String properties);
    void accountImported(String id, String token);
    void cancel();
    void failedToImport(boolean retry, int reason);
    void setAccountListener(GAccountListener listener);
    void start(GBrirotoPrivate briroto);
    void stop();
}
