package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GHandler;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.GMutex;
import com.briroto.android.hal.GSemaphore;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

import java.util.Enumeration;

/**
 * Worker threads take jobs from _pending, one semaphore permit per job. _lock guards the pending,
 * active and retry lists. Delayed retries are held in _retryItems while not in the foreground.
 */
final class JobQueueImpl implements GJobQueue
{
    public JobQueueImpl(GHandler handler)
    {
        _handler = handler;
        // Background mode 1 means retries wait for the foreground
        _foreground = (1 != Concurrent.getBackgroundMode());
        _retryItems = new GVector<RetryItem>();
    }

    @Override
    public final boolean start(int concurrency)
    {
        // Attempt to start processing
        boolean started = false;
        // Starts only when no workers exist, so a second call returns false. A concurrency of 0
        // returns true but leaves isRunning() false.
        if (_workers.isEmpty())
        {
            _exiting = false;
            for (int ii = 0; ii < concurrency; ++ii)
            {
                Runnable runnable = new JobWorker(Helpers.wrapThis(this), _handler);
                Thread thread = HalFactory.createThread(runnable);
                thread.start();
                _workers.addElement(thread);
            }
            started = true;
        }

        // Return if started or not
        return started;
    }

    @Override
    public final void stop(boolean wait)
    {
        // It is time to exit
        _exiting = true;

        // Thread safety
        try
        {
            // Enter the critical section
            _lock.block();
            try
            {

            // Abort all pending jobs
            Enumeration<GJob> pending = _pending.elements();
            while (pending.hasMoreElements())
            {
                GJob job = pending.nextElement();
                // Pending and active jobs are only flagged. No worker runs them, and no completion
                // runs once exiting.
                job.abort();
            }
            _pending.removeAllElements();

            // Abort all active jobs, they won't be resheduled or completed
            Enumeration<GJob> active = _active.elements();
            while (active.hasMoreElements())
            {
                GJob job = active.nextElement();
                job.abort();
            }
            _active.removeAllElements();

            // Abort in the retry queue
            Enumeration<RetryItem> retrying = _retryItems.elements();
            while (retrying.hasMoreElements())
            {
                GJob job = retrying.nextElement().getJob();
                // Retry items get onAbort directly, since no worker will ever pop them again.
                job.onAbort();
            }
            _retryItems.removeAllElements();
            }
            finally
            {
                // Exit the critical section
                _lock.unblock();
            }
        }
        catch (Exception e)
        {
            Debug.ex(e, true);
        }

        // Release all workers
        int workers = _workers.size();
        if (0 != workers)
        {
            // Notify
            _queueSignal.notify(workers);

            // Wait for the workers to join back
            if (wait)
            {
                // Pass wait=false when calling from a worker thread: a thread joining itself never
                // returns.
                Enumeration<Thread> iter = _workers.elements();
                while (iter.hasMoreElements())
                {
                    try 
                    {
                        Thread worker = iter.nextElement();
                        worker.join();
                    }
                    catch (Exception e) 
                    {
                        Debug.ex(e, true);
                    }
                }
            }

            // Reset the workers
            _workers.removeAllElements();
        }
    }

    /**
     * Switch the foreground/background mode
     */
    @Override
    public final void setActive(boolean active)
    {
        // Has no effect unless background mode is 1; otherwise _foreground keeps its constructor
        // value.
        if ((1 == Concurrent.getBackgroundMode()) && (active != _foreground))
        {
            // Store mode
            _foreground = active;

            if (_foreground)
            {
                // Move retry queue back into pending now that we are in the foreground
                Enumeration<RetryItem> iter = _retryItems.elements();
                while (iter.hasMoreElements())
                {
                    GJob job = iter.nextElement().getJob();
                    if (!job.isAborted())
                    {
                        // Returning to the foreground re-adds retry jobs immediately, ignoring
                        // their delay and without calling onRetry.
                        addJob(job);
                    }
                    else
                    {
                        job.onAbort();
                    }
                }
                _retryItems.removeAllElements();
            }
            else
            {
                // Cancel any pending "background" retry timers
                Enumeration<RetryItem> iter = _retryItems.elements();
                while (iter.hasMoreElements())
                {
                    RetryItem item = iter.nextElement();
                    // The items stay in _retryItems and are re-added on the next switch to the
                    // foreground.
                    _handler.cancel(item);
                }
            }
        }
    }

    @Override
    public final boolean isRunning()
    {
        return _workers.size() > 0;
    }

    @Override
    public final boolean isExiting()
    {
        return _exiting;
    }

    @Override
    public final GHandler getHandler()
    {
        return _handler;
    }

    @Override
    public final void addJob(GJob job)
    {
        // Watch out for thread-safety
        try
        {
            // Add the job
            _lock.block();
            // Appended at the end; pop() takes index 0, so jobs run in FIFO order.
            _pending.addElement(job);
            _lock.unblock();

            // Notify
            _queueSignal.notify(1);
        }
        catch (Exception e)
        {
            Debug.ex(e, true);
        }
    }

    @Override
    public final void addJob(GJob job, boolean commit)
    {
        // Post the addition to the handler
        if (commit)
        {
            // With commit, the addition happens later on the handler thread, not before this call
            // returns.
            _handler.post(new AddJobRunnable(this, Helpers.wrapThis(this), job));
            return;
        }

        // Add the job normally
        addJob(job);
    }

    @Override
    public final boolean removeJob(GJob job)
    {
        // Watch out for thread-safety
        try
        {
            // Remove the job from the active list
            _lock.block();
            _active.removeElement(job);
            _lock.unblock();
        }
        catch (Exception e)
        {
            Debug.ex(e, true);
        }

        // Always reports false, whether or not the job was in the active list.
        return false;
    }

    @Override
    public final GJob pop()
    {
        // Wait for a signal to be established
        _queueSignal.acquire();

        // Return null if its time to exit
        if (isExiting())
        {
            return null;
        }

        // Watch out for thread-safety
        GJob job = null;
        try
        {
            // Pop the first event from the job queue
            _lock.block();
            try
            {

            // Extract the first job
            if (0 != _pending.size())
            {
                job = _pending.elementAt(0);
                _pending.removeElementAt(0);
                _active.addElement(job);

                // Schedule this job
                job.onSchedule(Helpers.wrapThis(this), _handler);
            }

            }
            finally
            {
                // Unlock the queue
                _lock.unblock();
            }
        }
        catch (Exception e)
        {
            Debug.ex(e, true);
        }

        return job;
    }

    /**
     * Retry a job at some point in the future. The job will be added back to the pending job queue and wait its turn.
     * @param job Job to be retried
     */
    @Override
    public final void retryDelayed(GJob job, long delay)
    {
        // Create wrapped retry item
        GCommon arg = new DelayedRetryItem(this, Helpers.wrapThis(this), job);

        // Enter retry item into queue
        _retryItems.addElement((RetryItem)arg);

        // Delay impactual retry until we're running in the foreground
        if (_foreground)
        {
            _handler.postDelayed((RetryItem)arg, delay);
        }
    }

    /**
     * Retry a job asynchronously
     * @param arg RetryItem object to handle delayed retry request
     */
    @Override
    public final void handleRetry(GCommon arg)
    {
        // Bail immediately if the queue is no longer running
        if ((!isRunning()) || (isExiting()) || (!_foreground))
        {
            return;
        }

        // Cast argument to retry item and exit retry queue
        RetryItem item = (RetryItem)arg;
        try
        {
            // Remove from retry queue
            _lock.block();
            _retryItems.removeElement(item);
            _lock.unblock();
        }
        catch (Exception e)
        {
            Debug.ex(e, true);
        }

        // Try the retry job again
        GJob job = item.getJob();
        requeue(job);
    }

    @Override
    public final int getRetryQueueLength() 
    {
        return _retryItems.size();
    }

    @Override
    public final void retryAll(boolean reset) 
    {
        // Manually move retry items back into the pending queue so they don't back off
        Enumeration<RetryItem> iter = _retryItems.elements();
        while (iter.hasMoreElements())
        {
            RetryItem item = iter.nextElement();
            _handler.cancel(item);
            GJob job = item.getJob();
            if (reset)
            {
                job.reset();
            }
            requeue(job);
        }
        _retryItems.removeAllElements();
    }

    /**
     * onRetry may abort the job. A job aborted before or after onRetry gets onAbort and is never
     * queued.
     */
    private void requeue(GJob job)
    {
        if (!job.isAborted())
        {
            job.onRetry();
            if (!job.isAborted())
            {
                addJob(job);
                return;
            }
        }

        job.onAbort();
    }

    private boolean _exiting = false;
    private boolean _foreground;
    private GSemaphore _queueSignal = HalFactory.createSemaphore();
    private GVector<Thread> _workers = new GVector<Thread>();
    private GHandler _handler;
    private GMutex _lock = HalFactory.createMutex();
    private GVector<GJob> _pending = new GVector<GJob>();
    private GVector<GJob> _active = new GVector<GJob>();
    private GVector<RetryItem> _retryItems;
}
