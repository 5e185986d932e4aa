/*
 * Loop run on each queue worker thread: it pops a job, runs onProcess unless the job is aborted,
 * removes it from the queue's active list, then runs its JobCompletion, either posted to the
 * handler when useHandler is true or inline on this thread. The loop ends when the queue reports
 * exiting, which is checked around each pop and again before completion.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GHandler;

/*package*/ final class JobWorker implements Runnable
{
    public JobWorker(GJobQueue queue, GHandler handler)
    {
        _queue = queue;
        _handler = handler;
    }

    @Override
    public final void run()
    {
        try
        {
            while (!_queue.isExiting())
            {
                // Get the first job
                GJob job = _queue.pop();

                // Process the current job
                if (_queue.isExiting())
                {
                    // Stopping the queue wakes blocked workers, so exiting is rechecked right
                    // after pop before the job is touched.
                    break;
                }
                else if (null != job)
                {
                    // Run the job
                    try
                    {
                        if (!job.isAborted())
                        {
                            job.onProcess();
                        }
                    }
                    catch (Exception e)
                    {
                        // An exception from onProcess is only logged; the job still goes on to
                        // removal and completion.
                        Debug.ex(e, true);
                    }

                    _queue.removeJob(job);

                    // Notify the owner of job completion
                    Runnable runner = new JobCompletion(this, job);
                    if (!_queue.isExiting())
                    {
                        if (job.useHandler())
                        {
                            _handler.post(runner);
                        }
                        else
                        {
                            runner.run();
                        }
                    }
                    else
                    {
                        // When the queue is exiting, the completion is skipped, so none of
                        // onComplete, onAbort or onDetach runs for this job.
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            Debug.ex(e, true);
        }

        // Release the obsolete reference to the job queue
        _queue = null;
    }

    private GJobQueue _queue;
    private GHandler _handler;
}
