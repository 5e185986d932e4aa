package com.briroto.android.lib;

import com.briroto.android.api.GApiStatus;
import com.briroto.android.api.GApiStatusListener;
import com.briroto.android.core.GHandler;
import com.briroto.android.hal.HalFactory;
import com.briroto.android.hal.Helpers;

/**
 * Runs at most one status check at a time. Each check gets its own job queue. The job clears both
 * job and jobQueue when it finishes or aborts, and only then can checkStatus start another check.
 */
final class StatusChecker implements GApiStatus {
    // Only one status check job runs at a time.
    GJob job;

    // Queue for managing the job.
    GJobQueue jobQueue;

    // Base url for server interactions.
    String baseUrl;

    //=========================================================================
    // Private Members
    //=========================================================================

    private GHandler handler;

    //=========================================================================
    // Constructor / Destructor
    //=========================================================================

    public StatusChecker(String baseUrl) {
        // Cleanup the base url.
        this.baseUrl = UrlParser.cleanupBaseUrl(baseUrl);

        handler = HalFactory.createHandler();
    }

    //=========================================================================
    // GApiStatus Interface
    //=========================================================================

    /*!
     Queries the status of the Briroto Server at the base url as a boolean of success.

     @param listener	The listener notified with the result
     @return True only if the async call was successfully sent.
     */
    public final boolean checkStatus(GApiStatusListener listener) {
        // Stays false when there is no base url or a check is already running. In that case the
        // listener is not called at all.
        boolean didCall = false;

        if(null != this.baseUrl) {
            // Ensure a job is not already in progress.
            if(null == job) {
                // Only make the call if there is a baseUrl available.
                if(null != baseUrl) {
                    // Create and start our own private job queue.
                    this.jobQueue = new JobQueueImpl(this.handler);
                    // jobQueue is only non-null while job is non-null, because the job nulls both
                    // together when it ends.
                    this.jobQueue.start(1);
                    this.jobQueue.setActive(true);

                    // Create the status check job.
                    job = new StatusCheckJob(Helpers.wrapThis(this), listener);

                    // Add our job to the queue.
                    jobQueue.addJob(job);

                    // Job started.
                    didCall = true;
                }
            }
        }

        // Return status.
        return didCall;
    }
}
