/*
 * Queue of GJob work, started with a concurrency count, with add, pop and remove, delayed or full
 * retries, a retry queue length, and a stop that can wait.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GCommon;
import com.briroto.android.core.GHandler;

public interface GJobQueue
{
    GHandler getHandler();
    GJob pop();
    boolean isExiting();
    boolean isRunning();
    boolean removeJob(GJob job);
    boolean start(int concurrency);
    int getRetryQueueLength();
    void addJob(GJob job);
    /**
     * Adds a commit flag to the plain addJob.
     */
    void addJob(GJob job, boolean commit);
    void handleRetry(GCommon arg);
    void retryAll(boolean reset);
    void retryDelayed(GJob job, long delay);
    void setActive(boolean active);
    void stop(boolean wait);
}
