package com.briroto.android.hal;

/**
 * Execute a Runnable after a certain delay.
 */
final class DelayedRunnableThread extends Thread
{
    /**
     * Executor constructor.  Sets the delay as well as the Runnable.
     *
     * @param delayMillis    Amount to wait (in milliseconds).
     * @param task    Runnable to execute.
     */
    DelayedRunnableThread(long delayMillis, Runnable task)
    {
        // Save off the pertinent information.
        this.delayMillis = delayMillis;
        this.task = task;
    }

    /**
     * Waits and then runs the Runnable on the separate thread.
     */
    @Override
    public final void run()
    {
        // Execute the Runnable on the separate thread.
        try {
            // Priority is lowered only after the sleep. An interrupt during the sleep ends the
            // thread without running the task. Exceptions from the task are swallowed.
            Thread.sleep(delayMillis);
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
            task.run();
        }
        catch (Throwable t) {
        }
    }

    //! Amount of time to wait before executing (in milliseconds).
    private long delayMillis;

    //! Runnable to execute.
    private Runnable task;
}
