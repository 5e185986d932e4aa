/*
 * Base for job-queue retry entries: getJob returns null and run does nothing until a subclass such
 * as DelayedRetryItem overrides them.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;

/*package*/ class RetryItem implements GCommon, Runnable
{
    /*package*/ RetryItem(JobQueueImpl owner)
    {
        _owner = owner;
    }

    public GJob getJob()
    {
        return null;
    }

    @Override
    public void run()
    {
    }

    final JobQueueImpl _owner;
}
