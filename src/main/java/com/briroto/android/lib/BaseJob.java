/*
 * Gives jobs a default lifecycle: onSchedule records the queue and handler, onDetach clears them,
 * and abort sets a flag that isAborted reports. The remaining callbacks do nothing and useHandler
 * returns false, so a subclass overrides only the steps it needs.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GHandler;

/*package*/ class BaseJob implements GJob
{
    public BaseJob()
    {
        _jobQueue = null;
        _aborted = false;
    }
    
    @Override
    public void onSchedule(GJobQueue queue, GHandler handler)
    {
        _jobQueue = queue;
        _handler = handler;
    }
    
    @Override
    public void onDetach()
    {
        _jobQueue = null;
        _handler = null;
    }
    
    @Override
    public void onRetry()
    {
    }

    @Override
    public void onProcess()
    {
    }
    
    @Override
    public void onAbort()
    {
    }
    
    @Override
    public void onComplete()
    {
    }

    @Override
    public boolean useHandler()
    {
        return false;
    }

    @Override
    public void reset()
    {
    }

    @Override
    public boolean isAborted()
    {
        return _aborted;
    }
    
    @Override
    public void abort()
    {
        _aborted = true;
    }

    protected GJobQueue _jobQueue;
    protected GHandler _handler;
    /**
     * Set by abort and not cleared anywhere here, not even by reset; subclasses read it directly
     * to stop long work early.
     */
    protected boolean _aborted;
}
