/*
 * Adapts ReentrantLock to GMutex: block takes the lock and unblock releases it. A thread may block
 * again, but must unblock as many times.
 */
package com.briroto.android.hal;

import java.util.concurrent.locks.ReentrantLock;

final class ReentrantMutex implements GMutex
{
    private ReentrantLock lock;

    /**
     * Creates the reentrant mutex.
     */
    public ReentrantMutex()
    {
        lock = new ReentrantLock();
    }

    @Override
    public final void block()
    {
        lock.lock();
    }

    @Override
    public final void unblock()
    {
        lock.unlock();
    }
}
