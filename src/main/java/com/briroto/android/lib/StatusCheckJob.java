package com.briroto.android.lib;

import com.briroto.android.api.GApiStatusListener;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * Fetches the server status and reports it to the listener as a boolean. When it ends, it also
 * releases the checker's job slot and queue.
 */
final class StatusCheckJob extends HttpJob {
    private StatusChecker checker;
    private GApiStatusListener listener;
    private String status;

    //=========================================================================
    // Constructor / Destructor
    //=========================================================================

    public StatusCheckJob(StatusChecker checker, GApiStatusListener listener) {
        // Hang onto who is managing us.
        this.checker = checker;

        // Listener notified once the check is finished.
        this.listener = listener;
    }

    //=========================================================================
    // HttpJob Overrides
    //=========================================================================

    public final void onPreProcess() {
        // The pieces are joined as they are, with no separator added. Any slash must come from the
        // constants or the base url.
        StringBuilder url = new StringBuilder(256).
                append(StaticConfig.HTTPS()).
                append(checker.baseUrl).
                append(StaticConfig.BASE_URL_SUFFIX()).
                append(StaticConfig.API_STATUS_URL_PATH());

        _httpConnection.setUrl(url.toString());
    }

    public final void onProcessResponse() {
        // If completed successfully we check the http connections sys status for success.
        // If that was a success then we try and load up the status string from the payload.
        if(isSucceeded()) {
            // A body that does not parse leaves status unset, and the check below turns that into
            // "failure".
            GPrimitive response = JsonSerializer.toPrimitive(_httpConnection.getResponseDataString());
            if(null != response) {
                // The response is wrapped in an envelope. The payload we care about is stored in "response".
                status = response.getString(Helpers.staticString("result"));

                // If result indicates success, peel one more layer.
                if(!Helpers.isEmpty(status) && status.equals("ok")) {
                    // The inner status is read only when the result is "ok". Any other result
                    // string stays in status, so onComplete reports false.
                    response = response.get(Helpers.staticString("response"));
                    if(null != response) {
                        status = response.getString(Helpers.staticString("status"));
                    }
                }
            }

            // After a successful request status is never null, which onComplete depends on when it
            // calls status.equals.
            if(Helpers.isEmpty(status)) {
                status = Helpers.staticString("failure");
            }
        }
    }

    public final void onComplete() {
        super.onComplete();

        // We only notify listener when we have a result, so we determine how much more to do based
        // on the success of the transaction.
        if(isSucceeded()) {
            // Our status check was successful so now we can analyze the status to see if it was an
            // "ok" or not.
            boolean isOk = status.equals("ok");

            // We already have a valid pointer to job and jobQueue if we are calling this function, so
            // we can clear the job inside of the checker class now.
            checker.job = null;

            // Ok we are now done with our job so we can destroy the job queue and reset our pointers
            // and other related items.
            checker.jobQueue.stop(true);
            checker.jobQueue = null;

            // Notify the listener that the operation is complete.
            if(null != this.listener) {
                this.listener.statusUpdated(isOk);
            }
        } else {
            // Up to four failures are tolerated without giving up.
            if (_failures > 4) {
                // Abort the job once it has failed 5 times or more.
                abort();

                // We already have a valid pointer to job and jobQueue if we are calling this function, so
                // we can clear the job inside of the checker class now.
                checker.job = null;

                // Ok we are now done with our job so we can destroy the job queue and reset our pointers
                // and other related items.
                checker.jobQueue.stop(true);
                checker.jobQueue = null;

                // Notify the listener that the operation has failed.
                if(null != this.listener) {
                    this.listener.statusUpdated(false);
                }
            }
        }
    }

    /**
     * Releases the checker's state so a later checkStatus can start fresh, and reports false to
     * the listener.
     */
    public final void onAbort() {
        super.onAbort();

        // We already have a valid pointer to job and jobQueue if we are calling this function, so
        // we can clear the job inside of the checker class now.
        checker.job = null;

        // Ok we are now done with our job so we can destroy the job queue and reset our pointers
        // and other related items.
        checker.jobQueue.stop(true);
        checker.jobQueue = null;

        // Notify the listener that the operation has failed.
        if(null != this.listener) {
            this.listener.statusUpdated(false);
        }
    }
}
