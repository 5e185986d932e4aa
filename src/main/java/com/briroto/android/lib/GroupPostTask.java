package com.briroto.android.lib;

/**
 * Runs on the Briroto handler and hands control back to its group.
 */
final class GroupPostTask implements Runnable
{
    public GroupPostTask(GroupImpl group)
    {
        _group = group;
    }

    public final void run()
    {
        _group.onPostTaskRun();
    }

    private GroupImpl _group;
}
