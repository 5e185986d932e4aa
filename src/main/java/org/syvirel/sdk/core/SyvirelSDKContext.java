package org.syvirel.sdk.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.data.types.SyvirelWaypointType;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;

/**
 * The rides of the SDK: the active ride, a ride chosen in the menu that waits for its route to be
 * started, and the rides driven before, kept to resume them.
 */
public class SyvirelSDKContext {
	private final String TAG = Utils.getTag(this);

	private SyvirelSDKRideContext mActiveRideContext;
	private SyvirelSDKRideContext mPendingRideContext;
	private final Map<String, SyvirelSDKRideContext> mCachedRideContexts = new HashMap<String, SyvirelSDKRideContext>();

	public SyvirelSDKRideContext getActiveRideContext() {
		return mActiveRideContext;
	}

	/**
	 * @param fetchDate        when the offer was fetched (may be null)
	 * @param skippedWaypoints waypoints left out of the route (may be null)
	 */
	public void setActiveRideOffer(SyvirelRideOffer rideOffer, Date fetchDate, Set<SyvirelWaypointInfo> skippedWaypoints) {
		applyActiveRideContext(rideOffer == null ? null : createRideContext(rideOffer, fetchDate, skippedWaypoints));
	}

	/**
	 * Keeps the offer chosen in the menu until its route is started and tells the application to
	 * navigate it.
	 *
	 * @return true if an offer was given
	 */
	public boolean setActiveRideOfferFromSyvirelMenu(SyvirelRideOffer rideOffer, Date fetchDate, HashSet<SyvirelWaypointInfo> skippedWaypoints) {
		if (rideOffer == null) {
			return false;
		}
		mPendingRideContext = createRideContext(rideOffer, fetchDate, skippedWaypoints);
		SyvirelSDKNotifier.activeRideOfferChangedFromMenu(rideOffer, skippedWaypoints);
		return true;
	}

	private SyvirelSDKRideContext createRideContext(SyvirelRideOffer rideOffer, Date fetchDate, Set<SyvirelWaypointInfo> skippedWaypoints) {
		if (fetchDate != null) {
			rideOffer.setFetchDate(fetchDate);
		}
		return new SyvirelSDKRideContext(rideOffer, skippedWaypoints);
	}

	public SyvirelRideOffer getPendingActiveRideOffer() {
		return mPendingRideContext != null ? mPendingRideContext.getRideOffer() : null;
	}

	public void activatePendingRideOffer() {
		applyActiveRideContext(mPendingRideContext);
		mPendingRideContext = null;
	}

	public void applyActiveRideContext(SyvirelSDKRideContext rideContext) {
		mActiveRideContext = rideContext;
		if (rideContext != null) {
			mCachedRideContexts.put(rideContext.getRideOffer().getIdent(), rideContext);
		}
	}

	/**
	 * @return a ride driven before that is still active and holds all the given waypoints, or null
	 */
	public SyvirelSDKRideContext findCachedRideContextForSubsetWaypoints(List<SyvirelWaypoint> waypoints) {
		for (SyvirelSDKRideContext rideContext : mCachedRideContexts.values()) {
			if (rideContext.getRideOffer().isActive() && isRideOfferSubset(rideContext.getRideOffer(), waypoints)) {
				return rideContext;
			}
		}
		return null;
	}

	public void resetActiveRideContext() {
		mActiveRideContext = null;
		mPendingRideContext = null;
	}

	/**
	 * @return true if each of the waypoints, apart from start points, is a waypoint of the ride
	 */
	public static boolean isRideOfferSubset(SyvirelRideOffer rideOffer, List<SyvirelWaypoint> waypoints) {
		if (rideOffer == null || waypoints == null) {
			return false;
		}
		for (SyvirelWaypoint waypoint : waypoints) {
			if (waypoint.getType() == SyvirelWaypointType.Start) {
				continue;
			}
			boolean found = false;
			for (SyvirelWaypoint rideWaypoint : rideOffer.getWaypoints()) {
				found |= rideWaypoint.isCoordinateEqualWithTolerance(waypoint);
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fills a new offer from the route and the user's settings.
	 */
	public void updateOfferFromContext(SyvirelRideOffer rideOffer, List<SyvirelWaypoint> waypoints) {
		SyvirelSDKUserData userData = SyvirelSDKController.getInstance().getUserData();
		rideOffer.setWaypoints(new ArrayList<SyvirelWaypoint>(waypoints));
		rideOffer.setSyvirelPrice(userData.isMileagePriceIsSyvirelPrice());
		if (!userData.getSettings().isUnknownVehicleSelected()) {
			rideOffer.setVehicle(userData.getSettings().getLastUsedVehicle());
		}
	}

	/**
	 * Stores up to when the events of the ride were fetched.
	 */
	public void updateEventRetrieveBoundary(Date fetchAfterDate, String rideIdent) {
		CommonLogger.d(TAG, "events of " + rideIdent + " fetched up to " + fetchAfterDate);
		SyvirelSDKController.getInstance().getUserData().getEventCheckTimestamps().put(rideIdent, fetchAfterDate);
		SyvirelSDKController.getInstance().saveUserContext();
	}
}
