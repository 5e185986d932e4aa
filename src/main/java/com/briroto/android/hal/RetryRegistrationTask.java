package com.briroto.android.hal;

/**
 * Re-attempts GCM registration.
 *
 * @see GCMReceiver
 */
final class RetryRegistrationTask implements Runnable
{
    /**
     * Create the task to re-register the device.
     * @param receiver Registration receiver.
     */
    RetryRegistrationTask(GCMReceiver receiver) {
        // Each run increments GCMReceiver.retryCount and doubles the shared retryDelay before
        // re-registering. For example, 5,000 ms becomes 10,000, then 20,000.
        this.receiver = receiver;
    }

    //! Runnable callback.
    @Override
    public final void run()
    {
        // Increment the number of retries.
        ++GCMReceiver.retryCount;

        // Double the delay.
        GCMReceiver.retryDelay *= 2;

        // Re-register the device.
        GCMReceiver.register();
    }

    // GCM registration receiver.
    private final GCMReceiver receiver;
}
