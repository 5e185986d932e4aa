/*
 * A Runnable that reports a failed import to the ImportSession's listener, passing false and 0,
 * and then cancels the session.
 */
package com.briroto.android.hal;

// Cancels import session
final class AuthCancelTask implements Runnable
{
    @Override
    public final void run()
    {
        // Notify
        if (m_owner.m_listener != null)
        {
            // The failure is reported before cancel() runs, and the report is skipped when no
            // listener is set.
            m_owner.m_listener.failedToImport(false, 0);
        }

        // Cancel current session
        m_owner.cancel();
    }

    ///// Fields //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    final ImportSession m_owner;

    ///// Constructor //////////////////////////////////////////////////////////////////////
/**
 * Cancels import session
 */
    AuthCancelTask(ImportSession owner)
    {
        m_owner = owner;
    }
}
