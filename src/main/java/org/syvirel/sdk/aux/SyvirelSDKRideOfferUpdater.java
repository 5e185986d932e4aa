/*
 * Fetches one ride offer on request and hands the result to every listener that asked for it,
 * batching requests that arrive while a fetch is running. scheduleExecution queues a listener in
 * scheduled and, if no round is running, calls execute, which moves the queue into execution and
 * starts a TaskRideOfferGet carrying the last etag. Each task callback notifies the execution
 * listeners and then calls execute again, so rounds continue until scheduled is empty. The two
 * lists and the executing flag are shared state, guarded by the object's lock.
 */
package org.syvirel.sdk.aux;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelETag;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.task.rideoffer.TaskRideOfferGet;
import org.syvirel.common.CommonConstants;
import org.syvirel.common.exception.ApplicationException;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.sdk.core.SyvirelSDKBase;
import org.syvirel.sdk.exception.SyvirelSDKError;

/**
 * Ride offer updater
 */
public class SyvirelSDKRideOfferUpdater extends SyvirelSDKBase {

    public interface OnResultListener {
        void onSuccess(SyvirelRideOffer rideOffer);
        void onError(Throwable throwable);
    }

    // members
    private final List<OnResultListener> execution = new ArrayList<>();
    /**
     * Listeners waiting for the next round; execution holds those served by the task now running.
     */
    private final List<OnResultListener> scheduled = new ArrayList<>();

    private String rideOfferId;
    private TaskRideOfferGet task;

    /**
     * Last offer received; a null task result leaves it in place, so listeners then get this
     * cached offer.
     */
    private SyvirelRideOffer rideOffer;
    private SyvirelETag etag;

    /**
     * True from the first scheduled listener until a round finds scheduled empty.
     */
    private boolean executing;

    public SyvirelSDKRideOfferUpdater(String rideOfferId) {
        super();
        reset(rideOfferId);
    }


    public void scheduleExecution(OnResultListener listener) {

        // check ride id
        if (rideOfferId == null) {

            // debug
            CommonLogger.e(TAG, "rideId is nil!");
            if (CommonConstants.DEBUG_MODE_ENABLED) {
                Assert.assertNotNull(rideOfferId);
            }

            // execute error
            throw new ApplicationException(new SyvirelSDKError(SyvirelSDKError.ErrorCode.ErrorInternalError));


        } else {

            // add the completion block to the queue
            synchronized (this) {

                // The listener is queued even while a fetch runs. Example: A starts a fetch, B
                // arrives meanwhile and waits, and after A is notified execute moves B over and
                // fetches again.
                scheduled.add(listener);

                // do nothing if already executing
                if (executing) {
                    return;
                }

                // is executing..
                executing = true;

            }

            // perform execution
            execute();

        }
    }


    /**
     * Reset ride offer updater
     * @param rideOfferId ride offer id
     */
    public void reset(String rideOfferId) {

        // With the same id, the queues, the running task, the cached offer and the etag all stay
        // as they are.
        if (Utils.compareObjectValue(this.rideOfferId, rideOfferId) != 0)   {

            // cancel all currently executing commands
            cancelAllOperations();

            // clear queues
            execution.clear();
            scheduled.clear();
            executing = false;

            // cancel task
            if (task != null) {
                task.cancel(true);
                task = null;
            }

            this.rideOffer = null;
            this.rideOfferId = rideOfferId;
            this.etag = null;

        }

    }

    /**
     * Runs one round; called by scheduleExecution and again from each task callback until
     * scheduled is empty.
     */
    protected void execute() {

        // setup queues
        synchronized (this){

            // just for safety..
            if (CommonConstants.DEBUG_MODE_ENABLED) {
                Assert.assertTrue(execution.size() == 0);
            }

            execution.clear();
            execution.addAll(scheduled);

            scheduled.clear();

            // queue finished?
            if (execution.size() == 0) {

                CommonLogger.d(TAG, "Queue finished");

                // Cleared under the lock, so the next scheduleExecution sees no round running and
                // starts a new one.
                executing = false;

                return;
            }

        }

        // cancel current tasks
        if (task != null) {
            if (CommonConstants.DEBUG_MODE_ENABLED) {
                Assert.assertTrue(task != null);
            }

            // cancel task
            task.cancel(true);
        }

        // setup new task
        task = new TaskRideOfferGet(null, rideOfferId)    {

            @Override
            protected void onSuccess(SyvirelRideOffer rideOffer) {
                super.onSuccess(rideOffer);

                // clear task
                task = null;
                // The etag is stored even when the offer is null and is sent with the next fetch.
                SyvirelSDKRideOfferUpdater.this.etag = this.getETag();

                // update if set
                if (rideOffer != null) {
                    SyvirelSDKRideOfferUpdater.this.rideOffer = rideOffer;
                }

                // call completion handlers
                synchronized (SyvirelSDKRideOfferUpdater.this) {
                    for (OnResultListener listener : execution) {
                        // All listeners of the round receive the same offer object.
                        listener.onSuccess(SyvirelSDKRideOfferUpdater.this.rideOffer);
                    }
                    // Emptied before the next execute, which expects execution to be empty when it
                    // refills it from scheduled.
                    execution.clear();
                }

                // -> next round
                SyvirelSDKRideOfferUpdater.this.execute();

            }

            @Override
            protected void onError(Throwable throwable) {
                super.onError(throwable);

                // clear task
                task = null;

                // call completion handlers
                synchronized (SyvirelSDKRideOfferUpdater.this) {
                    for (OnResultListener listener : execution) {
                        listener.onError(throwable);
                    }
                    execution.clear();
                }

                // -> next round
                SyvirelSDKRideOfferUpdater.this.execute();

            }
        };
        task.setETag(etag);
        task.execute();

    }

    @Override
    public void cancelAllOperations() {

        if (task != null) {
            task.cancel(true);
            task = null;
        }

        // move all executing listeners back to the scheduled queue
        scheduled.addAll(execution);
        // Listeners of a cancelled round are moved back to scheduled rather than dropped; reset
        // clears both lists right after.
        execution.clear();
    }

    // Method stub from {@link SyvirelSDKBase}
    @Override
    public void userLoggedIn(SyvirelUserProfile userProfile) {
        // Clearing the id drops the queues and cached offer, and scheduleExecution then throws
        // until reset is given an id.
        reset(null);
    }

    // Method stub from {@link SyvirelSDKBase}
    @Override
    public void userLoggedOut() {
        reset(null);
    }


}
