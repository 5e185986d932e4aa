package com.briroto.android.rdbg;

/**
 * Factory for creating GRemoteDebugger instances.
 */
public class RDbgFactory
{
    /**
     * Each call returns a new RemoteDebuggerSession, so callers never share a session.
     */
    public static GRemoteDebugger createRemoteDebugger()
    {
        return new RemoteDebuggerSession();
    }
}
