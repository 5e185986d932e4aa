/*
 * Starts or cancels account creation for a user id, and takes a GAccountImportListener.
 */
package com.briroto.android.lib;

public interface GAccountProvider
{
    boolean create(String userId);
    void cancel();
    void setAccountListener(GAccountImportListener listener);
}
