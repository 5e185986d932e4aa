package com.briroto.android.lib;

/**
 * Runnable that passes a stored id back to its owner.
 */
public class StringCallRunnable implements Runnable
{
    /**
     * Owner to call back.
     */
    private ChronoTimerScheduler owner;

    /**
     * Timer id.
     */
    private String id;

    /**
     * Construct an id callback for the given timer id.
     * @param         owner        owner of timer data.
     * @param         id           timer id.
     */
    public StringCallRunnable(ChronoTimerScheduler owner, String id)
    {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void run()
    {
        // Hands the stored id to the owner's cancel(); a given runnable always cancels the same
        // id.
        owner.cancel(id);
    }
}
