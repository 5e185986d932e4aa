/*
 * Finishes a processed job: run calls onAbort if the job was aborted and onComplete otherwise,
 * then onDetach in either case to drop the job's queue and handler.
 */
package com.briroto.android.lib;

/*package*/ final class JobCompletion implements Runnable
{
    public JobCompletion(JobWorker worker, GJob job)
    {
        _worker = worker;
        _job = job;
    }

    @Override
    public final void run()
    {
        if (_job.isAborted())
        {
            _job.onAbort();
        }
        else
        {
            _job.onComplete();
        }
        _job.onDetach();
    }
    
    private GJob _job;
    private JobWorker _worker;
}
