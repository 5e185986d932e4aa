/*
 * Walks the negotiation matches of the active ride offer one at a time, asking the user through
 * popups whether to take each one and then accepting or rejecting it on the server. performStep is
 * the entry point; while the executing flag is set further steps are ignored, and the flag is
 * cleared only by a task callback, a dismissed popup, the delayed rematching reload or reset.
 * Before a popup is shown, one step flags the ride offer dirty so it is reloaded, and the next
 * step shows the request popup for the first remaining match. Confirming it raises a second
 * confirm popup whose confirmation accepts, while cancelling either popup rejects;
 * requestedRideMatch carries the match between these callbacks.
 */
package org.syvirel.sdk.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.data.types.SyvirelRideMatchCategory;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.ridematch.TaskRideMatchAccept;
import org.syvirel.base.task.ridematch.TaskRideMatchReject;
import org.syvirel.base.util.SyvirelUtils;
import org.syvirel.common.CommonConstants;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.SyvirelApplicationNotifier;
import org.syvirel.sdk.popup.SyvirelPopup;
import org.syvirel.sdk.popup.SyvirelPopupCompletionListener;

public class SyvirelSDKMatchRequestHandler extends SyvirelSDKBase implements SyvirelPopupCompletionListener {
	/**
	 * Built with no Looper argument, so it posts to the Looper of the thread that constructs this
	 * object; used for the 5 s rematching reload.
	 */
	private final Handler handler = new Handler();
	private final SyvirelSDKLogic logic;
	/**
	 * True from the start of a handled step until its outcome is known; guards performStep against
	 * overlapping steps.
	 */
	private boolean executing;
	/**
	 * Set after a successful accept so the next step pushes the new remaining route to navigation.
	 */
	private boolean updateRoutePending;
	/**
	 * Set once a step has flagged the offer dirty, so the following step shows the popup instead
	 * of reloading again; cleared when the popup is shown.
	 */
	private boolean rideOfferReloadTriggered;
	/**
	 * Match shown in the current popup and used by accept and reject; cleared whenever executing
	 * becomes false.
	 */
	private SyvirelRideMatch requestedRideMatch;
	/**
	 * In-flight accept or reject task; an existing one is cancelled before the next replaces it.
	 */
	private AbstractSyvirelAPITask<?> task;
	
	
	public SyvirelSDKMatchRequestHandler(final SyvirelSDKLogic logic) {
		this.logic = logic;
	}

	private void setExecuting(final boolean isExecuting) {
		this.executing = isExecuting;
		// Clearing the flag also drops requestedRideMatch, so callbacks that still read the match
		// must call this last.
		if(!executing) {
			requestedRideMatch = null;
		}
	}
	
	/**
	 * Returns null when there is no active ride context or it holds no offer.
	 */
	private SyvirelRideOffer getRideOffer() {
		final SyvirelSDKRideContext rideContext = logic.getContext().getActiveRideContext();
		SyvirelRideOffer rideOffer = null;
		if(rideContext != null) rideOffer = rideContext.getRideOffer();
		return rideOffer;
	}
	
	/**
	 * Returns null without an offer; otherwise the negotiation matches where isAcceptableByOfferer
	 * is true and isAcceptableBySearcher is false.
	 */
	private List<SyvirelRideMatch> getAcceptableMatches() {
		List<SyvirelRideMatch> results = null;
		final SyvirelRideOffer rideOffer = getRideOffer();
		if(rideOffer != null) {
			final List<SyvirelRideMatch> matches = rideOffer.getRideMatches();
			results = new ArrayList<SyvirelRideMatch>(matches.size());
			for(SyvirelRideMatch match : matches) {
				if(match.getCategory() == SyvirelRideMatchCategory.Negotiation && match.isAcceptableByOfferer() && !match.isAcceptableBySearcher()) {
					results.add(match);
				}
			}
			// Filtering against the context's rejected matches keeps declined and auto-declined
			// matches from being offered again.
			SyvirelUtils.removeAllSyvirelBaseObjectIdents(getActiveRideContext().getRejectedMatches(),results);
		}
		return results;
	}
	
	/**
	 * Same shape as getAcceptableMatches, but picks negotiation matches whose rematching is in
	 * progress; null without an offer.
	 */
	private List<SyvirelRideMatch> getRematchingMatches() {
		List<SyvirelRideMatch> results = null;
		final SyvirelRideOffer rideOffer = getRideOffer();
		if(rideOffer != null) {
			final List<SyvirelRideMatch> matches = rideOffer.getRideMatches();
			results = new ArrayList<SyvirelRideMatch>(matches.size());
			for(SyvirelRideMatch match : matches) {
				if(match.getCategory() == SyvirelRideMatchCategory.Negotiation && match.isRematchingInProgress()) {
					results.add(match);
				}
			}
			SyvirelUtils.removeAllSyvirelBaseObjectIdents(getActiveRideContext().getRejectedMatches(),results);
		}
		return results;
	}
	
	/**
	 * Null or empty input is returned as is; otherwise a new list keeps only matches whose start
	 * and destination waypoints both have a coordinate the notifier accepts for routing.
	 */
	private List<SyvirelRideMatch> blacklistAllInvalidMatches(final List<SyvirelRideMatch> matches) {
		List<SyvirelRideMatch> results = matches;
		if(results != null && results.size() != 0) {
			results = new ArrayList<SyvirelRideMatch>();
			final SyvirelApplicationNotifier applicationNegotiator = getApplicationNegotiator();
			for(final SyvirelRideMatch match : matches) {
				boolean startLocationIsValid = true;
				boolean destinationLocationIsValid = true;
				final SyvirelWaypoint startWaypoint = match.getRideSearch().getStartWaypoint();
				if(startWaypoint.getCoordinate() == null || !applicationNegotiator.isCoordinateValidForRoute(startWaypoint.getCoordinate())) {
					CommonLogger.i(TAG,"* waypoint is NOT valid for routing: " + startWaypoint + "; match: " + match);
					startLocationIsValid = false;
				}
				final SyvirelWaypoint destinationWaypoint = match.getRideSearch().getDestinationWaypoint();
				// The destination is checked only when the start passed, so a bad start logs one
				// line rather than two.
				if(startLocationIsValid && (destinationWaypoint.getCoordinate() == null || !applicationNegotiator.isCoordinateValidForRoute(destinationWaypoint.getCoordinate()))) {
					CommonLogger.i(TAG,"* waypoint is NOT valid for routing: " + destinationWaypoint + "; match: " + match);
					destinationLocationIsValid = false;
				}
				if(startLocationIsValid && destinationLocationIsValid) {
					results.add(match);
				} else if(match.getIdent() != null) {
					CommonLogger.d(TAG,"** auto-declining match: " + match);
					getActiveRideContext().addRejectedMatch(match.getIdent());
					getActiveRideContext().addFailedRejectedMatch(match.getIdent());
				}
			}
		}
		return results;
	}
	
	
	/**
	 * Sends the waypoints still ahead on the active ride to the host navigation and clears the
	 * pending flag.
	 */
	private void updateClientRoute() {
		final List<SyvirelWaypoint> waypoints = getActiveRideContext().getWaypointsApplicableForRemainingRoute();
		getApplicationNegotiator().updateSyvirelNavigation(waypoints);
		updateRoutePending = false;
	}
	
	public void performStep() {
		if(getRideOffer() == null) {
			CommonLogger.i(TAG,"* ride offer is null!");
		} else if(executing) {
			CommonLogger.i(TAG,"* still executing!");
		} else {
			setExecuting(true);
			if(updateRoutePending) {
				updateClientRoute();
			}
			List<SyvirelRideMatch> rideMatches = getAcceptableMatches();
			rideMatches = blacklistAllInvalidMatches(rideMatches);
			if(rideMatches.size() == 0) {
				final List<SyvirelRideMatch> rematchingMatches = getRematchingMatches();
				// Nothing to accept but some matches are rematching: executing stays true for 5000
				// ms (1000 * 5) so steps in between are skipped, then the offer is flagged dirty
				// and stepping resumes.
				if(rematchingMatches.size() > 0) {
					CommonLogger.i(TAG,"* " + rematchingMatches.size() + " matches are currently in rematching, triggering delayed reload of ride offer");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setExecuting(false);
							logic.flagRideOfferAsDirty();
						}
					},(1000 * 5));
				} else {
					CommonLogger.i(TAG,"* all clear - nothing to handle");
					setExecuting(false);	
				}
			} else if(!rideOfferReloadTriggered) {
				CommonLogger.i(TAG,"* flagging ride offer as dirty to make sure we have the very latest version to prevent errors while accepting due to invalid match states");
				logic.flagRideOfferAsDirty();
				rideOfferReloadTriggered = true;
				setExecuting(false);
			} else {
				CommonLogger.i(TAG,"* " + rideMatches.size() + " matches acceptable to handle");
				final SyvirelRideMatch firstMatch = rideMatches.get(0);
				final SyvirelPopup popup = getApplicationNegotiator().getFactory().createMatchRequestPopup(firstMatch,this);
				requestedRideMatch = firstMatch;
				popup.setTag(PopupType.Request);
				logic.getPopupManager().addNormalPopup(popup);
				rideOfferReloadTriggered = false;	
			}
		}
	}
	
	/**
	 * Clears all per-offer state, then cancels the task and any pending delayed reload.
	 */
	public void reset() {
		requestedRideMatch = null;
		setExecuting(false);
		updateRoutePending = false;
		rideOfferReloadTriggered = false;
		cancelAllOperations();
	}
	
	private SyvirelSDKRideContext getActiveRideContext() {
		return logic.getContext().getActiveRideContext();
	}
	
	/**
	 * Needs requestedRideMatch to be non-null, as performStep sets it before showing the popup.
	 */
	private void acceptRideMatch() {
		CommonLogger.i(TAG,"match to be accepted: " + requestedRideMatch.getIdent() + "/" + requestedRideMatch.getRideSearchUserId());
		if(task != null) {
			if(CommonConstants.DEBUG_MODE_ENABLED) {
				Assert.assertNotNull(task);
			}
			task.cancel(true);
		}
		// Both outcomes flag the offer dirty so the next reload reflects the server's state.
		task = new TaskRideMatchAccept(null,requestedRideMatch,SyvirelRideType.Offer) {
			protected void onSuccess(final Void result) {
				super.onSuccess(result);
				task = null;
				CommonLogger.i(TAG,"match accepted: " + requestedRideMatch.getIdent() + "/" + requestedRideMatch.getRideSearchUserId() + "/" + requestedRideMatch.getRideSearchId());
				logic.flagRideOfferAsDirty();
				if(requestedRideMatch.getIdent() != null) {
					getActiveRideContext().addAcceptedMatch(requestedRideMatch.getIdent());	
				}
				// The route update waits for the next performStep rather than running here.
				updateRoutePending = true;
				setExecuting(false);
			}
			
			protected void onError(final Throwable error) {
				super.onError(error);
				task = null;
				CommonLogger.e(TAG,"match accept error: " + requestedRideMatch.getIdent() + "/" + requestedRideMatch.getRideSearchUserId() + "/" + requestedRideMatch.getRideSearchId());
				logic.flagRideOfferAsDirty();
				// On failure the match is treated as rejected locally and the user is shown an
				// important popup that the searcher will not join.
				if(requestedRideMatch.getIdent() != null) {
					getActiveRideContext().addRejectedMatch(requestedRideMatch.getIdent());
					getActiveRideContext().addFailedRejectedMatch(requestedRideMatch.getIdent());	
				}
				final SyvirelUserProfile user = requestedRideMatch.getRideSearchUser();
				final SyvirelPopup failPopup = getApplicationNegotiator().getFactory().createMatchWillNotJoinRidePopup(user,SyvirelSDKMatchRequestHandler.this);
				logic.getPopupManager().addImportantPopup(failPopup);
				setExecuting(false);
			};
		};
		task.execute();
	}
	
	private void rejectRideMatch() {
		CommonLogger.i(TAG,"match to be rejected: " + requestedRideMatch.getIdent() + "/" + requestedRideMatch.getRideSearchUserId() + "/" + requestedRideMatch.getRideSearchId());
		if(task != null) {
			if(CommonConstants.DEBUG_MODE_ENABLED) {
				Assert.assertNotNull(task);
			}
			task.cancel(true);
		}
		// A successful reject records only the rejected ident; a failed one also records it as
		// failed-rejected, so either way the filter in getAcceptableMatches skips it.
		task = new TaskRideMatchReject(null,requestedRideMatch,SyvirelRideType.Offer) {
			protected void onSuccess(final Void result) {
				super.onSuccess(result);
				task = null;
				CommonLogger.i(TAG,"match rejected: " + requestedRideMatch.getIdent() + "/" + requestedRideMatch.getRideSearchUserId() + "/" + requestedRideMatch.getRideSearchId());
				logic.flagRideOfferAsDirty();
				if(requestedRideMatch.getIdent() != null) {
					getActiveRideContext().addRejectedMatch(requestedRideMatch.getIdent());	
				}
				setExecuting(false);
			}
			
			protected void onError(final Throwable error) {
				super.onError(error);
				task = null;
				CommonLogger.e(TAG,"match reject error: " + requestedRideMatch.getIdent() + "/" + requestedRideMatch.getRideSearchUserId() + "/" + requestedRideMatch.getRideSearchId());
				logic.flagRideOfferAsDirty();
				if(requestedRideMatch.getIdent() != null) {
					getActiveRideContext().addRejectedMatch(requestedRideMatch.getIdent());	
					getActiveRideContext().addFailedRejectedMatch(requestedRideMatch.getIdent());
				}
				setExecuting(false);
			}
		};
		task.execute();
	}
	
	/**
	 * Stops the current task and removes every pending runnable on the handler, including the
	 * delayed rematching reload.
	 */
	public void cancelAllOperations() {
		if(task != null) {
			task.cancel(true);
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Tags that tell the two stages of the accept dialog apart in the popup callbacks.
	 */
	private static enum PopupType {
		Request,
		RequestConfirm
	}
	
	@Override
	public void popupDismissed(final SyvirelPopup popup) {
		// Dismissing either stage ends the step with no server call, so the same match can come up
		// again on a later step.
		if(PopupType.Request.equals(popup.getTag()) || PopupType.RequestConfirm.equals(popup.getTag())) {
			setExecuting(false);
		}
	}

	@Override
	public void popupConfirmed(final SyvirelPopup popup) {
		// The first confirmation only raises the second, important confirm popup; the accept call
		// waits for the second.
		if(PopupType.Request.equals(popup.getTag())) {
			CommonLogger.i(TAG,"accept match confirmed (I) " + requestedRideMatch.getIdent() + "/" + requestedRideMatch.getRideSearchUserId() + "/" + requestedRideMatch.getRideSearchId());
			final SyvirelPopup confirmPopup = getApplicationNegotiator().getFactory().createMatchRequestConfirmPopup(requestedRideMatch,this);
			confirmPopup.setTag(PopupType.RequestConfirm);
			logic.getPopupManager().addImportantPopup(confirmPopup);
		} else if(PopupType.RequestConfirm.equals(popup.getTag())) {
			CommonLogger.i(TAG,"accept match confirmed (II) " + requestedRideMatch.getIdent() + "/" + requestedRideMatch.getRideSearchUserId() + "/" + requestedRideMatch.getRideSearchId());
			acceptRideMatch();
		}
	}

	@Override
	public void popupCancelled(SyvirelPopup popup) {
		// Cancelling at either stage rejects the match on the server.
		if(PopupType.Request.equals(popup.getTag()) || PopupType.RequestConfirm.equals(popup.getTag())) {
			CommonLogger.i(TAG,"reject match " + requestedRideMatch.getIdent() + "/" + requestedRideMatch.getRideSearchUserId() + "/" + requestedRideMatch.getRideSearchId());
			rejectRideMatch();
		}
	}
}
