/*
 * Callbacks for account import results: three accountImported overloads carry the outcome in
 * different shapes, and failedToImport carries a failure.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;

public interface GAccountImportListener
{
    void accountImported(String id, String token);
    void accountImported(GPrimitive info);
    void accountImported(String id, String code, String properties);
    void failedToImport(boolean retry, int reason);
}
