/*
 * Unit of work for a GJobQueue, with hooks for schedule, process, retry, complete, abort and
 * detach, an abort flag and a reset.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GHandler;

public interface GJob
{
    boolean isAborted();
    boolean useHandler();
    void abort();
    void onAbort();
    void onComplete();
    void onDetach();
    void onProcess();
    void onRetry();
    /**
     * Receives the queue and a GHandler when it is scheduled.
     */
    void onSchedule(GJobQueue queue, GHandler handler);
    void reset();
}
