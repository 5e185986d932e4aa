package com.briroto.android.hal;

import java.util.concurrent.Semaphore;

/**
 * A {@link Semaphore} based implementation of {@link GSemaphore}.
 */
final class SemaphoreImpl implements GSemaphore
{
    private Semaphore semaphore;

    /**
     * Creates the semaphore.
     */
    public SemaphoreImpl()
    {
        // Starts with no permits, so acquire() waits for notify().
        semaphore = new Semaphore(0);
    }

    @Override
    public final void acquire()
    {
        try
        {
            // An interrupt returns without a permit.
            semaphore.acquire();
        }
        catch (InterruptedException e)
        {
            // Keep the interrupt status so the caller can see it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public final void notify(int count)
    {
        semaphore.release(count);
    }
}
