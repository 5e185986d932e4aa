package com.briroto.android.lib;

final class ResetTask implements Runnable
{
    /**
     * The reference to the owner.
     */
    private BrirotoImpl owner;

    /**
     * Constructor that takes the reference to its owner.
     *
     * @param own the reference to the owning Briroto class
     */
    public ResetTask(BrirotoImpl own) {
        owner = own;
    }

    @Override
    public final void run()
    {
        // If we are still started, restart the engine.
        if (owner.mStarted) {
            owner.stop();
            owner.start();
        }
    }
}
