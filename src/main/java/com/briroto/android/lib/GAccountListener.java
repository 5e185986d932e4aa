/*
 * Callbacks for account creation and login; the failure callbacks pass an int reason and a
 * GServerError for context, and retryAccountCreate hands back a GPrimitive.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GServerError;
import com.briroto.android.core.GPrimitive;

public interface GAccountListener
{
    void accountCreated(String accountKey, String deviceId);
    void failedToCreate(boolean retry, int reason, GServerError errorContext);
    void failedToLogin(int reason, GServerError errorContext);
    void loggedIn(String id, long token);
    void retryAccountCreate(GPrimitive info);
}
