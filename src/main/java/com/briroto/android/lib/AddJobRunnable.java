/*
 * Defers adding a job to a queue: when run, possibly on a handler's thread after being posted, it
 * passes the stored job to the queue's addJob.
 */
package com.briroto.android.lib;

/*package*/ final class AddJobRunnable implements Runnable
{
    public AddJobRunnable(JobQueueImpl owner, GJobQueue queue, GJob job)
    {
        _owner = owner;
        _queue = queue;
        _job = job;
    }
    
    @Override
    public final void run()
    {
        _queue.addJob(_job);
    }
    
    final JobQueueImpl _owner;
    private GJob _job;
    private GJobQueue _queue;
}
