/*
 * Base for route popups that keeps a carpool-requests choice and also collects waypoints the user
 * marks for skipping. Both are gathered while the popup is open and applied only on the positive
 * or neutral button. The base class reports the outcome first, then the carpool setting is synced
 * with user data, then any marked waypoints are handed to skipWaypoints. Helpers read the active
 * ride context for the remaining route and the ride offer, returning null when no ride is active.
 */
package org.syvirel.sdk.popup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.sdk.core.SyvirelSDKLogic;
import org.syvirel.sdk.core.SyvirelSDKRideContext;

public abstract class SyvirelRouteBasePopup extends SyvirelPopup
{
    /**
     * Starts as the user data value; subclasses change it, and it is applied on close only when it
     * differs.
     */
    private boolean mCarpoolRequestsEnabled;

    /**
     * Filled by markWaypointAsToBeSkipped in marking order; duplicates are kept.
     */
    private final List<SyvirelWaypoint> mSkippedWaypoints = new ArrayList<SyvirelWaypoint>();


    public SyvirelRouteBasePopup(Context context, int theme, SyvirelPopupCompletionListener completionListener)
    {
        super(context, theme, completionListener);
        mCarpoolRequestsEnabled = isCarpoolRequestsEnabled();
    }


    public SyvirelRouteBasePopup(Context context, SyvirelPopupCompletionListener completionListener)
    {
        super(context, completionListener);
        mCarpoolRequestsEnabled = isCarpoolRequestsEnabled();
    }


    protected boolean isCarpoolRequestsEnabled()
    {
        return SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled();
    }


    protected void setCarpoolRequestsEnabled(boolean enabled)
    {
        mCarpoolRequestsEnabled = enabled;
    }


    @Override
    protected void pressedPositiveButton()
    {
        super.pressedPositiveButton();
        handleCarpoolRequestsSetting();
        // Runs after the carpool setting is applied, so the SDK logic gets the new requests mode
        // before the waypoints are skipped.
        handleSkippedWaypoints();
    }


    @Override
    protected void pressedNeutralButton()
    {
        super.pressedNeutralButton();
        handleCarpoolRequestsSetting();
        handleSkippedWaypoints();
    }


    /**
     * handle carpool requests setting after the popup is dismissed
     */
    private void handleCarpoolRequestsSetting()
    {
        // check if the carpool requests mode was changed
        if (mCarpoolRequestsEnabled != isCarpoolRequestsEnabled())
        {
            CommonLogger.i(TAG, "Carpool requests setting changed: " + isCarpoolRequestsEnabled() + " -> " + mCarpoolRequestsEnabled);

            final SyvirelSDKLogic logic = SyvirelSDKController.getInstance().getSDKLogic();

            if (mCarpoolRequestsEnabled)
            {
                logic.activateSyvirelForRequests();
            }
            else
            {
                logic.deactivateSyvirelForRequests();
            }
        }
    }


    /**
     * {@link #markWaypointAsToBeSkipped(SyvirelWaypoint)}
     */
    private void handleSkippedWaypoints()
    {
        CommonLogger.d(TAG, "dismissing dialog - skipping " + mSkippedWaypoints.size() + " waypoints");

        // Nothing is sent when no waypoint was marked, e.g. when the popup is closed right away.
        if (mSkippedWaypoints.size() > 0)
        {
            SyvirelSDKController.getInstance().getSDKLogic().skipWaypoints(mSkippedWaypoints);
        }
    }


    /**
     * Returns null, not an empty list, when no ride is active, so callers must check.
     */
    protected List<SyvirelWaypoint> getRemainingRoute()
    {
        List<SyvirelWaypoint> remainingWaypoints = null;

        final SyvirelSDKRideContext rideContext = SyvirelSDKController.getInstance().getSDKLogic().getContext().getActiveRideContext();

        if (rideContext == null)
        {
            CommonLogger.w(TAG, "ride context is null!");
        }
        else
        {
            remainingWaypoints = rideContext.getWaypointsApplicableForRemainingRoute();
        }

        return remainingWaypoints;
    }


    /**
     * marks the waypoint as to be skipped
     * @param waypoint SyvirelWaypoint to be marked as to be skipped
     */
    protected void markWaypointAsToBeSkipped(SyvirelWaypoint waypoint)
    {
        mSkippedWaypoints.add(waypoint);
    }


    /**
     * determines whether the waypoint shall be skipped
     * @param waypoint SyvirelWaypoint to be checked
     * @return true if the waypoint was marked as to be skipped - otherwise false
     */
    protected boolean isWaypointReached(SyvirelWaypoint waypoint)
    {
        // True only for waypoints added through markWaypointAsToBeSkipped, compared by
        // List.contains, i.e. equals.
        return mSkippedWaypoints.contains(waypoint);
    }


    protected SyvirelRideOffer getRideOffer()
    {
        final SyvirelSDKRideContext rideContext = SyvirelSDKController.getInstance().getSDKLogic().getContext().getActiveRideContext();
        return (rideContext == null) ? null : rideContext.getRideOffer();
    }
}
