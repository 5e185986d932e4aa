/*
 * Told when a remote debugger session connects, disconnects or fails.
 */
package com.briroto.android.rdbg;

public interface GRemoteDebugListener
{
    void connected();
    void disconnected();
    void failed();
}
