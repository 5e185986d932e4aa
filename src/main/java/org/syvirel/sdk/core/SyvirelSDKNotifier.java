/*
 * Static helpers that broadcast SDK events through BaseNotifier.sendBroadcast, each under a fixed
 * event name with its arguments passed along; receivers must use exactly these name strings.
 */
package org.syvirel.sdk.core;

import java.util.HashSet;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.common.core.BaseNotifier;

public class SyvirelSDKNotifier extends SyvirelBaseNotifier {
	
	/**
	 * Sends the previous offer object and its waypoint set rather than an offer id.
	 */
	public static void activeRideOfferChangedFromMenu(final SyvirelRideOffer oldOffer,final HashSet<SyvirelWaypointInfo> oldWps) {
		BaseNotifier.sendBroadcast("activeRideOfferChangedFromMenu",oldOffer,oldWps);
	}
	
	public static void activeRideOfferChanged(final String offerId) {
		BaseNotifier.sendBroadcast("activeRideOfferChanged",offerId);
	}
	
	public static void activeRideOfferRefreshed(final String offerId) {
		BaseNotifier.sendBroadcast("activeRideOfferRefreshed",offerId);
	}
	
	public static void performEventUpdate(final Boolean background) {
		BaseNotifier.sendBroadcast("performEventUpdate",background);
	}
	
	public static void syvirelPopupDismissed() {
		BaseNotifier.sendBroadcast("syvirelPopupDismissed");
	}
}
