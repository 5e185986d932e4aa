package org.syvirel.sdk.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.common.exception.ApplicationException;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.sdk.exception.SyvirelSDKError;
import org.syvirel.sdk.util.SyvirelSDKUtils;

/**
 * State of one ride offer while it is driven: the waypoints left out of the route, the waypoints
 * reached, and the matches accepted and rejected on the way.
 */
public class SyvirelSDKRideContext {
	private final String TAG = Utils.getTag(this);

	private SyvirelRideOffer mRideOffer;
	private final Set<SyvirelWaypointInfo> mSkippedWaypoints = new HashSet<SyvirelWaypointInfo>();
	private final List<SyvirelWaypoint> mReachedWaypoints = new ArrayList<SyvirelWaypoint>();
	private final List<String> mAcceptedMatches = new ArrayList<String>();
	private final List<String> mRejectedMatches = new ArrayList<String>();
	private final List<String> mFailedRejectedMatches = new ArrayList<String>();

	/**
	 * @param skippedWaypoints waypoints of the offer that are left out of the route (may be null)
	 */
	public SyvirelSDKRideContext(SyvirelRideOffer rideOffer, Set<SyvirelWaypointInfo> skippedWaypoints) {
		mRideOffer = rideOffer;
		if (skippedWaypoints != null) {
			mSkippedWaypoints.addAll(skippedWaypoints);
		}
	}

	public SyvirelRideOffer getRideOffer() {
		return mRideOffer;
	}

	public void updateRideOffer(SyvirelRideOffer rideOffer) {
		mRideOffer = rideOffer;
	}

	public void addReachedWaypoint(SyvirelWaypoint waypoint) {
		if (!isReached(waypoint)) {
			mReachedWaypoints.add(waypoint);
		}
	}

	private boolean isReached(SyvirelWaypoint waypoint) {
		for (SyvirelWaypoint reached : mReachedWaypoints) {
			if (new SyvirelWaypointInfo(reached).isMatchingWaypoint(waypoint)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the mandatory waypoints of the offer that are neither left out nor reached yet
	 */
	public List<SyvirelWaypoint> getWaypointsApplicableForRouting() {
		List<SyvirelWaypoint> waypoints = new ArrayList<SyvirelWaypoint>();
		for (SyvirelWaypoint waypoint : SyvirelSDKUtils.getWaypointsApplicableForRouting(mRideOffer, mSkippedWaypoints)) {
			if (!isReached(waypoint)) {
				waypoints.add(waypoint);
			}
		}
		return waypoints;
	}

	/**
	 * @return the waypoints still ahead: those applicable for routing without the ride's start
	 */
	public List<SyvirelWaypoint> getWaypointsApplicableForRemainingRoute() {
		List<SyvirelWaypoint> waypoints = getWaypointsApplicableForRouting();
		SyvirelWaypoint start = mRideOffer != null ? mRideOffer.getStartWaypoint() : null;
		if (start != null) {
			waypoints.remove(start);
		}
		return waypoints;
	}

	public void skipWaypoints(List<SyvirelWaypoint> waypoints) {
		for (SyvirelWaypoint waypoint : waypoints) {
			mSkippedWaypoints.add(new SyvirelWaypointInfo(waypoint));
		}
	}

	/**
	 * Takes over the route the navigation drives: waypoints of the ride missing from it are left
	 * out from now on.
	 *
	 * @throws ApplicationException (ErrorExternalViaPointAdded) if the route has a via point or
	 *                              destination that the ride does not have
	 */
	public void adoptRouteFromWaypoints(List<SyvirelWaypoint> waypoints) {
		if (!SyvirelSDKContext.isRideOfferSubset(mRideOffer, waypoints)) {
			throw new ApplicationException(new SyvirelSDKError(SyvirelSDKError.ErrorCode.ErrorExternalViaPointAdded));
		}
		List<SyvirelWaypoint> missing = getWaypointsApplicableForRemainingRoute();
		for (SyvirelWaypoint waypoint : waypoints) {
			for (SyvirelWaypoint rideWaypoint : new ArrayList<SyvirelWaypoint>(missing)) {
				if (rideWaypoint.isCoordinateEqualWithTolerance(waypoint)) {
					missing.remove(rideWaypoint);
				}
			}
		}
		skipWaypoints(missing);
	}

	/**
	 * Takes over the route of a resumed navigation: waypoints of the ride that are no longer in
	 * it count as reached.
	 */
	public void saveAndAdoptWaypointInfo(List<SyvirelWaypoint> waypoints) {
		for (SyvirelWaypoint rideWaypoint : getWaypointsApplicableForRemainingRoute()) {
			boolean contained = false;
			for (SyvirelWaypoint waypoint : waypoints) {
				contained |= rideWaypoint.isCoordinateEqualWithTolerance(waypoint);
			}
			if (!contained) {
				addReachedWaypoint(rideWaypoint);
			}
		}
	}

	/**
	 * A started ride has left its start.
	 */
	public void handleRideOfferStarted() {
		if (mRideOffer != null && mRideOffer.getStartWaypoint() != null) {
			addReachedWaypoint(mRideOffer.getStartWaypoint());
		}
	}

	public void addAcceptedMatch(String matchIdent) {
		mAcceptedMatches.add(matchIdent);
	}

	public void addRejectedMatch(String matchIdent) {
		mRejectedMatches.add(matchIdent);
	}

	public List<String> getRejectedMatches() {
		return mRejectedMatches;
	}

	/**
	 * Remembers a match whose reject is still to be sent to the server.
	 */
	public void addFailedRejectedMatch(String matchIdent) {
		if (!mFailedRejectedMatches.contains(matchIdent)) {
			mFailedRejectedMatches.add(matchIdent);
		}
	}

	public List<String> getFailedRejectedMatches() {
		return new ArrayList<String>(mFailedRejectedMatches);
	}

	public void removeFailedRejectedMatch(String matchIdent) {
		mFailedRejectedMatches.remove(matchIdent);
	}

	public void printToLog() {
		CommonLogger.i(TAG, "ride " + (mRideOffer != null ? mRideOffer.getIdent() : null));
		for (SyvirelWaypoint waypoint : mRideOffer != null ? mRideOffer.getWaypoints() : new ArrayList<SyvirelWaypoint>()) {
			CommonLogger.i(TAG, " - " + waypoint + (isReached(waypoint) ? " (reached)" : ""));
		}
		CommonLogger.i(TAG, "left out: " + mSkippedWaypoints + ", accepted: " + mAcceptedMatches
				+ ", rejected: " + mRejectedMatches + ", reject pending: " + mFailedRejectedMatches);
	}
}
