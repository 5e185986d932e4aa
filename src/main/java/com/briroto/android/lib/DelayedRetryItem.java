/*
 * A retry entry that, when run, hands itself to its queue's handleRetry; getJob exposes the stored
 * job so the queue can requeue or abort it.
 */
package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;

/*package*/ final class DelayedRetryItem extends RetryItem
{
    public DelayedRetryItem(JobQueueImpl owner, GJobQueue queue, GJob job)
    {
        super(owner);
        _queue = queue;
        _job = job;
    }

    @Override
    public final GJob getJob()
    {
        return _job;
    }

    @Override
    public final void run()
    {
        _queue.handleRetry(Helpers.wrapThis(this));
    }

    private GJob _job;
    private GJobQueue _queue;
}
