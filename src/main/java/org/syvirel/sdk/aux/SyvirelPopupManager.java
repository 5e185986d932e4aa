package org.syvirel.sdk.aux;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.common.CommonConstants;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.SyvirelApplication;
import org.syvirel.sdk.core.SyvirelSDKBase;
import org.syvirel.sdk.popup.SyvirelPopup;

/**
 * Queues popups and presents them one after another
 */
public class SyvirelPopupManager extends SyvirelSDKBase {

    private final SyvirelApplication mApplication;
    private SyvirelPopup mPresentedPopup;
    /**
     * Index 0 is presented next. Normal popups join at the end and important ones at the front.
     */
    private final List<SyvirelPopup> mPendingPopups = new ArrayList<>();

    /**
     * Constructor
     */
    public SyvirelPopupManager(SyvirelApplication application) {
        super();
        mApplication = application;
    }

    public boolean isPopupShown() {
        return mPresentedPopup != null;
    }

    /**
     * Appends a popup to the end of the queue
     */
    public void addNormalPopup(SyvirelPopup popup) {
        if (popup == null) {

            // debug
            CommonLogger.w(TAG, "popup is null!");
            if (CommonConstants.DEBUG_MODE_ENABLED) {
                Assert.assertNotNull(popup);
            }

        } else {

            // add the popup to the list of pending popups
            synchronized (this) {
                mPendingPopups.add(popup);
            }

            // if there is no popup currently shown, we'll "process" the popup queue
            if (mPresentedPopup == null) {
                processPopups();
            }

        }
    }

    /**
     * Puts a popup at the front of the queue
     */
    public void addImportantPopup(SyvirelPopup popup) {

        if (popup == null) {

            // debug
            CommonLogger.w(TAG, "popup is null!");
            if (CommonConstants.DEBUG_MODE_ENABLED) {
                Assert.assertNotNull(popup);
            }

        } else {

            // add the popup to the list of pending popups
            synchronized (this) {
                // The popup goes ahead of the queued ones but does not replace a popup that is
                // already shown.
                mPendingPopups.add(0, popup);
            }

            // if there is no popup currently shown, we'll "process" the popup queue
            if (mPresentedPopup == null) {
                processPopups();
            }

        }

    }

    /**
     * Dismisses the shown popup and clears the queue
     */
    public void reset() {

        synchronized (this) {

            // hide popup if necessary
            if (mPresentedPopup != null) {
                // The reference is cleared right after dismiss(), so the queue is also emptied
                // below.
                mPresentedPopup.dismiss();
                mPresentedPopup = null;
            }

            // clear pending popups
            clearPendingPopups();

        }

    }

    /**
     * Presents the next queued popup if none is shown
     */
    public void processPopups() {

        // While the application is suspended the queue is kept. The next add or dismissal tries
        // again.
        if (mApplication.isSuspended()) {
            CommonLogger.i(TAG, "application is suspended - call ignored");
            return;
        }

        synchronized (this) {

            if (mPresentedPopup != null) {
                CommonLogger.i(TAG, "cannot present next popup now - a popup is currently shown");
                return;
            }

            int popupCount = mPendingPopups.size();

            if (popupCount > 0) {

                // The popup is marked as presented before showPopup(), so calls made during
                // showing see a popup as shown.
                mPresentedPopup = mPendingPopups.get(0);

                CommonLogger.i(TAG, popupCount + " popups are currently queued - presenting next one; " + mPresentedPopup);

                // remove popup from list
                mPendingPopups.remove(0);

                // show the popup
                getApplicationNegotiator().showPopup(mPresentedPopup);

            } else {

                CommonLogger.i(TAG, "no more popups to show");
                return;

            }

        }

    }

    /**
     * Remove all popups from the queue
     */
    protected void clearPendingPopups() {
        synchronized (this) {
            mPendingPopups.clear();
        }
    }

    public boolean hasPendingPopups() {
        return mPendingPopups.size() > 0;
    }

    /**
     * Called when the presented popup was dismissed
     */
    public void syvirelPopupDismissed() {
        // now there is no popup visible anymore
        CommonLogger.i(TAG, "popup was dismissed");

        // If this is not called after a dismissal, the queue stalls, because processPopups()
        // returns while a popup is marked as shown.
        mPresentedPopup = null;

        // process pending popups
        processPopups();
    }


    // override (no need to cancel anything here)
    @Override
    public void cancelAllOperations() {
    }

}
