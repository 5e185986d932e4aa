package org.syvirel.sdk.activity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.types.SyvirelWaypointType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseController;
import org.syvirel.sdk.core.SyvirelWaypointInfo;

/**
 * Detail screen controller for one ride offer. It holds the loaded offer and the matches whose
 * passenger stops are left out when navigation starts.
 */
public class SyvirelBaseRideOfferDetailController extends SyvirelSDKBaseController<SyvirelBaseRideOfferDetailActivity> {

	private SyvirelRideOffer mRideOffer = null;
	
	/**
	 * Matches whose passenger start and destination are dropped from navigation. Membership goes
	 * by the match's equals and hashCode.
	 */
	private final Set<SyvirelRideMatch> mMatchesToSkip = new HashSet<SyvirelRideMatch>();

	// STANDARD METHODS
	
	@Override
	protected void doApplyData(SyvirelResourceKey key, Object value) {
		super.doApplyData(key, value);
		if (value == null || key == null) {
			CommonLogger.e(TAG, "Received null for key or key is null: " + key);
			return;
		}
		// Assign the data
		if (key.getElementType() == SyvirelElementType.RideOffer) {
			mRideOffer = (SyvirelRideOffer)value;
		}
    }
	
	/**
	 * Replaces the resource key with one for this offer and invalidates, so the offer is loaded
	 * again.
	 */
	void setRideId(String rideId) {
		setResourceKey(new SyvirelResourceKey(SyvirelElementType.RideOffer, rideId));
		invalidate();
	}
	
	SyvirelRideOffer getRideOffer() {
		return mRideOffer;
	}
	
	String getRideOfferIdent() {
		SyvirelResourceKey key = getFirstResourceKeyWithType(SyvirelElementType.RideOffer);
		return key == null ? null : key.getIdent();
	}

	// GENERAL METHODS

	void skipPassengerWaypoints(SyvirelRideMatch ride, boolean skip) {
		if (skip) {
			mMatchesToSkip.add(ride);
		} else {
			mMatchesToSkip.remove(ride);
		}
	}
	
	boolean isPassengerWaypointsBeingSkipped(SyvirelRideMatch ride) {
		return mMatchesToSkip.contains(ride);
	}
	
	void performStartNavigation() {
		HashSet<SyvirelWaypointInfo> ignoredWaypoints = getAsIgnoredUserData();
		// An offer must have been applied first; while mRideOffer is still null this call throws.
		getApplicationNegotiator().internalSetActiveRideOfferFromSyvirelMenu(mRideOffer, mRideOffer.getFetchDate(), ignoredWaypoints);
	}
	
	/**
	 * Each skipped match adds two entries for its searching user, Start and Destination. For
	 * example, two skipped matches give four entries.
	 */
	private HashSet<SyvirelWaypointInfo> getAsIgnoredUserData() {
		HashSet<SyvirelWaypointInfo> result = new HashSet<SyvirelWaypointInfo>();
		
		Iterator<SyvirelRideMatch> it = mMatchesToSkip.iterator();
		while (it.hasNext()) {
			SyvirelRideMatch match = it.next();
			result.add(new SyvirelWaypointInfo(match.getRideSearchUserId(), SyvirelWaypointType.Start));
			result.add(new SyvirelWaypointInfo(match.getRideSearchUserId(), SyvirelWaypointType.Destination));
		}
		
		return result;
	}
}
