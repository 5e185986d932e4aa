/*
 * Wraps a listener and an import result, both fixed at construction, so that running it calls
 * accountImported with that result.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GPrimitive;

final class AccountImportNotifier implements Runnable
{
    private GAccountImportListener m_listener;
    private GPrimitive m_result;

    public AccountImportNotifier(GAccountImportListener listener, GPrimitive result)
    {
        m_listener = listener;
        m_result = result;
    }

    @Override
    public final void run()
    {
        m_listener.accountImported(m_result);
    }
}
