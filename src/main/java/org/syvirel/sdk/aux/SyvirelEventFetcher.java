package org.syvirel.sdk.aux;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelETag;
import org.syvirel.base.data.SyvirelEvent;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.task.event.TaskEventGet;
import org.syvirel.common.util.CommonDateUtils;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.core.SyvirelSDKBase;
import org.syvirel.sdk.core.SyvirelSDKConstants;
import org.syvirel.sdk.core.SyvirelSDKController;

/**
 * Fetches the events of a ride from the server and passes new ones to a listener
 */
public class SyvirelEventFetcher extends SyvirelSDKBase {

    /**
     * The listener will receive the fetched events
     */
    public interface OnEventListener {

        /**
         * One event received
         * @param event The event
         * @param eventSinceDate The updated "since" parameter
         */
        void onEventReceived(SyvirelEvent event, Date eventSinceDate);

        /**
         * No events received
         */
        void onNoEventReceived();

    }


    private OnEventListener listener;

    private SyvirelETag etag;
    private Date eventSinceDate;
    private String rideId;
    private SyvirelRideType rideType;
    private Date executionStartDate;
    /**
     * Events are deduplicated by hashCode only: an event whose hash matches an earlier one is
     * never passed to the listener again. Only reset() clears this set.
     */
    private final Set<Integer> processedEventHashCodes = new HashSet<>();

    private boolean suspended;
    private TaskEventGet task;

    /**
     * Constructor
     */
    public SyvirelEventFetcher() {
        // init
        reset();
    }


    /**
     * Getter
     * @return The ride id.
     */
    public String getRideId() {
        return rideId;
    }

    /**
     * Getter
     * @return The ride type.
     */
    public SyvirelRideType getRideType() {
        return rideType;
    }

    /**
     * Setup
     * @param eventSinceDate The events "since" date; may be null
     * @param listener Listener that will receive the events; may not be null.
     * @param rideId Ride id for which all events should be retrieved; may not be null
     * @param rideType Ride type; may not be null
     */
    public void setup(Date eventSinceDate, OnEventListener listener, String rideId, SyvirelRideType rideType) {

        // setup leaves the processed hashes, the etag and any running task untouched. Only reset()
        // clears them.
        Assert.assertNotNull(listener);
        Assert.assertNotNull(rideId);
        Assert.assertNotNull(rideType);

        this.eventSinceDate = eventSinceDate;
        this.listener = listener;
        this.rideId = rideId;
        this.rideType = rideType;
    }


    /**
     *
     * @return true if an event update is currently being executed
     */
    public boolean isExecuting() {
        // Set when a task is started. Cleared in the task callbacks or in reset();
        // cancelAllOperations() leaves it set.
        return executionStartDate != null;
    }


    /**
     * Suspends the event upater
     */
    public void suspend() {

        if (suspended) {
            CommonLogger.d(TAG, "already suspended");
        } else {

            CommonLogger.i(TAG, "suspending...");
            suspended = true;

            // cancel currently executing operations
            cancelAllOperations();

        }

    }

    /**
     * Resumes the event updater
     */
    public void resume() {

        if (!suspended) {
            CommonLogger.d(TAG, "already resumed");
        } else {

            CommonLogger.i(TAG, "resuming...");
            // Forced so that a start date left over from a task cancelled by suspend() does not
            // block this update.
            suspended = false;

            // update data if necessary
            performEventUpdate(true);

        }

    }

    /**
     * Resets the object
     */
    public void reset() {

        cancelAllOperations();

        processedEventHashCodes.clear();

        executionStartDate = null;
        eventSinceDate = null;
        rideId = null;
        etag = null;

    }

    /**
     * Method stub from {@link SyvirelSDKBase}
     */
    @Override
    public void cancelAllOperations() {

        if (task != null) {
            task.cancel(true);
            task = null;
        }

    }


    /**
     * Perform an event update. If force is not set, the updater may ignore the call if another update is currently being performed.
     * @param force <code>true</code> if a running update should be interrupted, <code>false</code> or null otherwise.
     */
    public void performEventUpdate(Boolean force) {
        // A null force counts as false.
        updateData(force == null ? false : force.booleanValue());
    }


    /**
     * Triggers the execution
     */
    public void performBeat() {
        updateData(false);
    }

    /**
     * Perform the event update
     * @param force <code>true</code> if a running update should be interrupted, <code>false</code> otherwise.
     */
    private void updateData(boolean force) {

        // check that we're still logged in
        if (!SyvirelSDKController.getInstance().isLoggedIn()) {
            CommonLogger.i(TAG, "Not logged in");
            return;
        }

        // check update suspension
        if (suspended) {
            CommonLogger.d(TAG, "event updater is suspended - update will not be performed");
            return;
        }

        // check command
        if (this.rideId == null) {
            CommonLogger.w(TAG, "ride id not specified");
            return;
        }

        // already executing?
        if (this.isExecuting()) {

            // should we interrupt it?
            if (force) {
                // -> interrupt
                CommonLogger.d(TAG, "force-interrupting event task as it was requested");
                if (task != null) {
                    task.cancel(true);
                }
            } else {
                // check if execution time exceeded our limit
                Date forceEnd = CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), -SyvirelSDKConstants.MAX_EVENT_FETCH_EXECUTION_TIME_TO_CANCEL_IN_SEC);
                // Not null here, because isExecuting() returned true.
                if (executionStartDate.before(forceEnd)) {
                    // yes - interrupt
                    CommonLogger.d(TAG, "force-interrupting event task as max execution time exceeded");
                    if (task != null) {
                        task.cancel(true);
                    }
                } else {
                    // just return
                    return;
                }
            }

        }

        // receiving command
        CommonLogger.i(TAG, "performing event update");

        // create task
        this.executionStartDate = new Date();
        // Any previous task is cancelled before it is replaced, so at most one request runs and
        // only its callbacks clear the state.
        if (task != null)
        {
            task.cancel(true);
        }
        // The "since" date is captured now. Dates raised while handling this response only affect
        // the next task.
        task = new TaskEventGet(null, this.rideId, this.rideType, this.eventSinceDate)
        {
            @Override
            protected void onSuccess(List<SyvirelEvent> events)
            {
                super.onSuccess(events);

                // clear task
                task = null;
                // Cleared before the listener runs, so a listener that triggers another update is
                // not treated as a concurrent one.
                executionStartDate = null;

                // A null list leaves the etag unchanged and only reports that nothing was
                // received.
                if (events != null)
                {
                    // update etag
                    SyvirelEventFetcher.this.etag = this.getETag();

                    CommonLogger.d(TAG, events.size() + " events received");
                    handleGetEventSuccess(events);
                }
                else
                {
                    // only notify listener
                    SyvirelEventFetcher.this.listener.onNoEventReceived();
                }

            }

            @Override
            protected void onError(Throwable e)
            {
                super.onError(e);

                // clear task
                task = null;
                executionStartDate = null;

                CommonLogger.e(TAG, "event update failed");

            }
        };
        // The etag comes from the last non-null response. It is null on the first run and after
        // reset().
        task.setETag(etag);
        task.execute();

    }

    /**
     * Handle the event response
     * @param events The new event
     */
    protected void handleGetEventSuccess(List<SyvirelEvent> events) {
        boolean anyNew = false;

        // iterate through all events
        // but first, sort by creation date
        Collections.sort(events, new SyvirelEvent.CreatedAtComparator());

        for (SyvirelEvent event : events) {

            // even already handled?
            Integer hash = event.hashCode();
            if (!processedEventHashCodes.contains(hash)) {

                processedEventHashCodes.add(hash);
                anyNew = true;

                CommonLogger.d(TAG, "new event: " + event.getUpdatedAt() + "/" + event.getEventResourceType() + "/" + event.getUrl());

                // "since" support
                if (eventSinceDate == null) {
                    eventSinceDate = event.getUpdatedAt();
                } else if (eventSinceDate.before(event.getUpdatedAt())) {
                    eventSinceDate = event.getUpdatedAt();
                }

                // Because events are sorted by creation date, the date passed here can be later
                // than this event's own updatedAt.
                listener.onEventReceived(event, eventSinceDate);

            } else {
                CommonLogger.d(TAG, "event already handled: " + event.getUpdatedAt() + "/" + event.getEventResourceType() + "/" + event.getUrl());
            }

        }

        // Also reached for an empty list.
        if (!anyNew) {
            // all events had been handled already
            listener.onNoEventReceived();
        }

    }


    @Override
    public void userLoggedIn(SyvirelUserProfile userProfile) {
        // Clears the ride id, so updates stop until setup() is called again. The listener, ride
        // type and suspension stay as they are.
        reset();
    }

    @Override
    public void userLoggedOut() {
        reset();
    }

}
