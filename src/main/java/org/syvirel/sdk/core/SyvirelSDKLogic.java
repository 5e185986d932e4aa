/*
 * Drives the lifecycle of the driver's active ride offer through a beat loop. performBeat reads
 * the shared state flags and pending waypoint lists, then starts one step: create an offer, finish
 * it, reload it, start live navigation, reroute, reject a failed match, or hand control to the
 * match request handler. Each task callback clears its execute flag and usually beats again, while
 * isExecuting blocks new steps as long as any flag is set. Events, reached or skipped waypoints
 * and route changes only set flags or pending waypoints and trigger a beat. The instance starts
 * suspended and resume needs an active ride offer.
 */
package org.syvirel.sdk.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseContext;
import org.syvirel.base.data.SyvirelEvent;
import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.data.types.SyvirelRideMatchCategory;
import org.syvirel.base.data.types.SyvirelRideType;
import org.syvirel.base.data.types.SyvirelWaypointType;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.ridematch.TaskRideMatchReject;
import org.syvirel.base.task.rideoffer.TaskRideOfferCreateOrUpdate;
import org.syvirel.base.task.rideoffer.TaskRideOfferLiveFinish;
import org.syvirel.base.task.rideoffer.TaskRideOfferLiveReroute;
import org.syvirel.base.task.rideoffer.TaskRideOfferLiveStart;
import org.syvirel.base.util.SyvirelUtils;
import org.syvirel.common.CommonConstants;
import org.syvirel.common.communication.ServerResult;
import org.syvirel.common.exception.ApplicationException;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.sdk.SyvirelApplication;
import org.syvirel.sdk.aux.SyvirelEventFetcher;
import org.syvirel.sdk.aux.SyvirelPopupManager;
import org.syvirel.sdk.aux.SyvirelSDKRideOfferUpdater;
import org.syvirel.sdk.exception.SyvirelSDKError;
import org.syvirel.sdk.overlay.nview.SyvirelNavigationViewLogic;
import org.syvirel.sdk.popup.SyvirelPopup;
import org.syvirel.sdk.popup.SyvirelPopupCompletionListener;

/**
 * Manages a running SDK instance with an active ride offer.
 */
public class SyvirelSDKLogic extends SyvirelSDKBase {
	
	/** The TAG. */
	protected final String TAG = Utils.getTag(this);

	/** Interval for rescheduling beats in seconds. */
	private static final int sRescheduleBeatIntervalInSec = 5;
	
	/** Delay for retrying ride offer reload when an error occurred in seconds. */
	private static final int sRideOfferReloadDelayOnErrorInSec = 5;

	/** Maximum number of retries. */
	private static final int sMaxRetries = 5;
	
	/**
	 * Owning application; its isSuspended check gates every beat, and its reset is called once
	 * starting the ride offer has failed more than the retry limit.
	 */
	private final SyvirelApplication application;
	
	/** The application context. */
	private final SyvirelSDKContext context;
	
	/** The popup manager. */
	private final SyvirelPopupManager popupManager;

	/** The event fetcher. */
	private final SyvirelEventFetcher eventFetcher;
	
	/** Refresher for ride offer. */
	private final SyvirelSDKRideOfferUpdater rideOfferRefresher;
	
	/** The match processing step manager. */
	private final SyvirelSDKMatchRequestHandler requestHandler;
	
	/** Flag which indicates if operations are suspended. */
	private boolean suspended;
	
	/** Beat count. */
	private int beatCount;
	
	/** The handler. */
	private final Handler handler = new Handler();
	
	/** The active task. */
	private AbstractSyvirelAPITask<?> task;
	
	/** Flag indicating whether to perform reroute. */
	private boolean rideOfferRerouteScheduled;
	
	/** Error counter for reroute. */
	private int rideOfferRerouteScheduleErrorCounter;
	
	/** Flag indicating whether a ride offer start is being executed. */
	private boolean executeStartRideOffer;
	
	/** Flag for ride offer refresh is scheduled. */
	private boolean rideOfferReloadScheduled;
	
	/** Flag for ride offer refresh is being executed. */
	private boolean executeRefreshRideOffer;
	
	/** Flag when reroute is being executed. */
	private boolean executeRerouteRideOffer;
	
	/** Flag indicating whether a ride is to be finished. */
	private boolean finishRide;

	/** Pending ride offer. */
	private SyvirelRideOffer pendingActiveRideOffer;

	/** Given waypoints to create a ride offer. */
	private List<SyvirelWaypoint> pendingWaypointsForRideOfferCreation;
	
	/** Pending waypoints that were reached before the ride offer was created. */
	private List<SyvirelWaypoint> pendingWaypointsForRideOfferCreationReached;
	
	/** Given waypoints to create a ride offer to be stored after finish. */
	private List<SyvirelWaypoint> pendingWaypointsForRideOfferCreationAfterFinish;
	
	/** Flag for ride offer creation is being executed. */
	private boolean executeCreateRideOffer;
	
	/** Flag which indicates if a successful ride offer creation is notified by updating the navigation. */
	private boolean createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation;
	
	/** Flag for reject of a failed match is being executed. */
	private boolean executeRejectFailedMatch;
	
	/** Flag which indicates if a ride finish is to be executed. */
	private boolean executeFinishRide;
	
	/** Error counter for starting a ride offer. */
	private int startRideOfferErrorCounter;
	
	/**
	 * Refreshed on every beat and on resume, and through updateNavigationView unless this instance
	 * is suspended; cleared by reset.
	 */
	private final SyvirelNavigationViewLogic navigationViewLogic;
	
	/**
	 * Builds all collaborators and hands this instance to the request handler and the navigation
	 * view logic, then leaves everything suspended until resume is called.
	 */
	public SyvirelSDKLogic(SyvirelApplication application) {
		Assert.assertNotNull(application);
		
		this.application = application;
		this.context = new SyvirelSDKContext();
		this.popupManager = new SyvirelPopupManager(application);
		this.eventFetcher = new SyvirelEventFetcher();
		// Created with no ride ident; applyActiveRideOffer and applyActiveRideContext later
		// retarget it with reset(ident).
		this.rideOfferRefresher = new SyvirelSDKRideOfferUpdater(null);
		this.requestHandler = new SyvirelSDKMatchRequestHandler(this);
		this.navigationViewLogic = new SyvirelNavigationViewLogic(this);
		// suspend() returns early when the flag is already true, so the flag is cleared first to
		// make the call below really suspend the event fetcher.
		this.suspended = false;
		
		// set everything up but do not start yet, this will be handled by explicit resume call
		this.suspend();
	}

	public SyvirelApplication getApplication() {
		return this.application;
	}
	
	public SyvirelSDKContext getContext() {
		return this.context;
	}
	
	public SyvirelPopupManager getPopupManager() {
		return this.popupManager;
	}
	
	public SyvirelSDKRideOfferUpdater getRideOfferRefresher() {
		return this.rideOfferRefresher;
	}
	
	public SyvirelRideOffer getPendingActiveRideOffer() {
		return this.pendingActiveRideOffer;
	}
	
	private SyvirelSDKRideContext getActiveRideContext() {
		return context.getActiveRideContext();
	}
	
	/**
	 * Null when no ride context is active; most operations treat a null offer as "no active route"
	 * and reset.
	 */
	private SyvirelRideOffer getRideOffer() {
		final SyvirelSDKRideContext rideContext = this.getActiveRideContext();
		return (rideContext != null) ? rideContext.getRideOffer() : null;
	}
	
	/**
	 * Returns to idle. It suspends first, which stops the event fetcher, then resets each
	 * collaborator, drops all pending waypoint lists, cancels queued callbacks and the running
	 * task, and clears every execute/schedule flag and error counter. It does not resume again.
	 * Callers that must keep a route to recreate across the reset (finish handling in
	 * performFinishRide and performBeat) save pendingWaypointsForRideOfferCreation and the
	 * navigation-notify flag before calling it and restore them afterwards.
	 */
	public void reset() {
		CommonLogger.i(TAG, "resetting...");
		
		// same as pausing
		this.suspend();
		
		// context
		this.context.resetActiveRideContext();
		
		// popups
		this.popupManager.reset();
		
		// reset event fetcher
		this.eventFetcher.reset();
		
		// reset services
		this.rideOfferRefresher.reset(null);
		
		// beat step manager
		this.requestHandler.reset();
		
		// task handling
		this.navigationViewLogic.reset();
		this.pendingWaypointsForRideOfferCreation = null;
		this.pendingWaypointsForRideOfferCreationReached = null;
		this.pendingWaypointsForRideOfferCreationAfterFinish = null;
		// Removes every queued Handler callback, including reload retries and delayed beats for
		// pending popups, and cancels the held task.
		this.cancelAllOperations();
		this.executeStartRideOffer = false;
		this.executeRefreshRideOffer = false;
		this.executeRerouteRideOffer = false;
		this.executeCreateRideOffer = false;
		this.executeRejectFailedMatch = false;
		this.executeFinishRide = false;
		this.rideOfferReloadScheduled = false;
		this.rideOfferReloadScheduled = false;
		// Goes through the setter so the reroute error counter follows the flag; the counter is
		// also zeroed explicitly just below.
		this.setRideOfferRerouteScheduled(false);
		this.finishRide = false;
		this.createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation = false;
		this.rideOfferRerouteScheduleErrorCounter = 0;
		this.startRideOfferErrorCounter = 0;
	}
	
	/** Runnable to trigger reloading the active ride offer after an error was received. */
	protected Runnable reloadActiveRideOfferRunnable = new Runnable() {
		public void run() {
			reloadActiveRideOffer();
		}
	};
	
	/**
	 * Performs reloading of active ride offer.
	 */
	private void reloadActiveRideOffer() {
		// Setting the flag makes isExecuting true, so beats do nothing else, and processEvent does
		// not schedule another reload until onSuccess clears it. Any queued retry is removed so at
		// most one delayed retry is pending. On error the flag stays set and the runnable is
		// reposted, so the logic keeps retrying and stays blocked until a reload succeeds.
		this.executeRefreshRideOffer = true;
		this.handler.removeCallbacks(reloadActiveRideOfferRunnable);
		this.rideOfferRefresher.scheduleExecution(new SyvirelSDKRideOfferUpdater.OnResultListener() {
			@Override
			public void onSuccess(SyvirelRideOffer result) {
				executeRefreshRideOffer = false;
				// The fetched offer replaces the one held by whichever ride context is active when
				// the callback runs, and the following beat continues with the next step.
				context.getActiveRideContext().updateRideOffer(result);
				performBeat();
			}
			@Override
			public void onError(Throwable exception) {
				CommonLogger.i(TAG, "failed to fetch ride offer - retrying in " + sRideOfferReloadDelayOnErrorInSec + " sec");
				// The delay is 5 * 1000 = 5000 ms; reposting this same runnable lets the next
				// reloadActiveRideOffer call remove it again before scheduling.
				handler.postDelayed(reloadActiveRideOfferRunnable, sRideOfferReloadDelayOnErrorInSec * 1000);
			}
		});
	}
	
	/**
	 * Processes a single event.
	 * @param event the event
	 */
	private void processEvent(SyvirelEvent event) {
		// eventResource is null when the event carries something other than a ride match. The
		// abandoned, rated and paid branches dereference it, so they rely on a ride match
		// resource. Events that arrive with no active offer are dropped without the reload at the
		// end.
		CommonLogger.i(TAG, "event received to process: " + event.getEventType() + "/" + event.getUrl());
		SyvirelRideMatch eventResource = (event.getEventResource() instanceof SyvirelRideMatch) ? (SyvirelRideMatch)event.getEventResource() : null;
		if (this.getRideOffer() == null) {
			CommonLogger.i(TAG, "event ignored - no active ride offer");
			return;
		}
		
		switch (event.getEventType()) {
			// No direct action; only the reload scheduled at the end of this method follows a
			// match request.
			case MatchRequested: 
				break;
			case MatchSearcherAbandoned: {
				// The abandoning rider's profile goes into a "match not acceptable" popup that is
				// queued as important, which also makes following beats wait while it is pending.
				SyvirelUserProfile rider = eventResource.getRideSearchUser();
				SyvirelPopup popup = this.getApplicationNegotiator().getFactory().createMatchNotAcceptablePopup(rider, null);
				this.getPopupManager().addImportantPopup(popup);
				break;
			}
			case MatchRated:
				CommonLogger.i(TAG, "ride was rated; passenger: " + eventResource.getRideSearchUserId());
				break;
			case MatchPaid:
				CommonLogger.i(TAG, "ride was paid; passenger: " + eventResource.getRideSearchUserId());
				break;
			case RequestedMatchCancelled: {
				CommonLogger.e(TAG, "event unhandled: " + event.getEventType() + "/" + event.getUrl());
				break;
			}
			case RequestedMatchRevoked: {
				CommonLogger.e(TAG, "event unhandled: " + event.getEventType() + "/" + event.getUrl());
				break;
			}
			case RequestedMatchNotReaccepted: {
				CommonLogger.e(TAG, "event unhandled: " + event.getEventType() + "/" + event.getUrl());
				break;
			}
			default:
				CommonLogger.e(TAG, "event unhandled: " + event.getEventType() + "/" + event.getUrl());
				break;
		}
		
		// reload active ride offer (if not already refreshing) as something might have changed
		if (!this.executeRefreshRideOffer) {
			this.rideOfferReloadScheduled = true;
			this.performBeat();
		}
	}
	
	/**
	 * Resets all state and lets the context install the offer, returning whether the ride context
	 * changed. Unlike setActiveRideOffer it does not call applyActiveRideOffer, so the event
	 * fetcher is not set up here and the instance stays suspended after the reset.
	 */
	public boolean setActiveRideOfferFromSyvirelMenu(SyvirelRideOffer rideOffer, Date agreeVia, HashSet<SyvirelWaypointInfo> extActiveWpts) {
		this.reset();
		boolean rideContextAltered = this.context.setActiveRideOfferFromSyvirelMenu(rideOffer, agreeVia, extActiveWpts);
		// External active waypoints flag a reroute. Beats check reroute only after the offer is
		// live, so the routing waypoints are sent after the start step.
		if (extActiveWpts != null && extActiveWpts.size() > 0) {
			this.setRideOfferRerouteScheduled(true);
		}
		return rideContextAltered;
	}
	
	/**
	 * Full activation path, also used after an offer is created: reset, install in context, flag a
	 * reroute for external waypoints, then set up event fetching and resume or beat through
	 * applyActiveRideOffer.
	 */
	public void setActiveRideOffer(SyvirelRideOffer rideOffer, Date agreeVia, Set<SyvirelWaypointInfo> extActiveWpts) {
		this.reset();
		this.context.setActiveRideOffer(rideOffer, agreeVia, extActiveWpts);
		if (extActiveWpts != null && extActiveWpts.size() > 0) {
			this.setRideOfferRerouteScheduled(true);
		}
		this.applyActiveRideOffer(rideOffer);
	}	
	
	/**
	 * For a null offer it only resets. Otherwise events are fetched for the offer starting after
	 * the timestamp saved for its ident in the user data. Each received event first moves the
	 * context's retrieve boundary and is then processed. The refresher is pointed at the offer.
	 * After a reset the instance is suspended, so the usual path is resume, which beats itself; if
	 * it is already running, a beat is run directly.
	 */
	private void applyActiveRideOffer(SyvirelRideOffer rideOffer) {
		if (rideOffer == null) {
			CommonLogger.d(TAG, "ride offer is null!");
			this.reset();
		} else {
			CommonLogger.d(TAG, "setting up event fetcher for " + rideOffer.getIdent());
			Date fetchAfterDate = SyvirelSDKController.getInstance().getUserData().getEventCheckTimestamps().get(rideOffer.getIdent());
			this.eventFetcher.setup(
					fetchAfterDate, 
					new SyvirelEventFetcher.OnEventListener() {
						@Override
						public void onEventReceived(SyvirelEvent event, Date fetchAfterDate) {
							context.updateEventRetrieveBoundary(fetchAfterDate, eventFetcher.getRideId());
							processEvent(event);
						}
						@Override
						public void onNoEventReceived() {
						}
					}, rideOffer.getIdent(), SyvirelRideType.Offer);
			SyvirelSDKNotifier.performEventUpdate(false);			
			this.rideOfferRefresher.reset(rideOffer.getIdent());
			
			if (this.suspended) {
				this.resume();
			} else {
				this.performBeat();
			}
		}
	}

	/**
	 * Same setup as applyActiveRideOffer but installs a cached ride context instead. Because no
	 * reset happens first, flags, counters and pending waypoints from before are kept.
	 */
	private void applyActiveRideContext(SyvirelSDKRideContext rideContext) {
		if (rideContext.getRideOffer() == null) {
			CommonLogger.d(TAG, "ride offer is null!");
			this.reset();
		} else {
			this.context.applyActiveRideContext(rideContext);
			
			SyvirelRideOffer rideOffer = rideContext.getRideOffer();
			
			CommonLogger.d(TAG, "setting up event fetcher for " + rideOffer.getIdent());
			Date fetchAfterDate = SyvirelSDKController.getInstance().getUserData().getEventCheckTimestamps().get(rideOffer.getIdent());
			this.eventFetcher.setup(
					fetchAfterDate, 
					new SyvirelEventFetcher.OnEventListener() {
						@Override
						public void onEventReceived(SyvirelEvent event, Date fetchAfterDate) {
							context.updateEventRetrieveBoundary(fetchAfterDate, eventFetcher.getRideId());
							processEvent(event);
						}
						@Override
						public void onNoEventReceived() {
						}
					}, rideOffer.getIdent(), SyvirelRideType.Offer);
			SyvirelSDKNotifier.performEventUpdate(false);			
			this.rideOfferRefresher.reset(rideOffer.getIdent());
			
			if (this.suspended) {
				this.resume();
			} else {
				this.performBeat();
			}
		}
	}

	/**
	 * Promotes the context's pending offer and applies it, which resumes or beats. The extra beat
	 * afterwards does nothing new if a task started by the first one is still executing.
	 */
	public void activatePendingRideOffer() {
		if (this.context.getPendingActiveRideOffer() != null) {
			CommonLogger.i(TAG, "activate pending ride offer");
			this.context.activatePendingRideOffer();
			this.applyActiveRideOffer(this.getRideOffer());
			this.performBeat();
		} else {
			CommonLogger.i(TAG, "no ride offer pending for activation");
		}
	}
	
	/**
	 * Performs final steps of reached waypoint.
	 * @param waypoint the current waypoint
	 */
	private void handleReachedWaypoint(SyvirelWaypoint waypoint) {
		// Without an active context the waypoint is silently ignored.
		final SyvirelSDKRideContext rideContext = this.getActiveRideContext();
		
		// add reached waypoint to active ride offer
		if (rideContext != null) {
			rideContext.addReachedWaypoint(waypoint);
		}
	}
	
	/**
	 * Called when the user has reached a waypoint. Determines the waypoint of the ride that was reached and marks it as reached.
	 * @param waypoint the waypoint reached
	 */
	public void waypointReached(SyvirelWaypoint waypoint) {
		// Works in two modes. Before any ride context exists, every pending creation waypoint
		// within coordinate tolerance of the reported one is remembered as reached, so creation
		// can mark it once the offer exists. A repeated report adds the same waypoint again. With
		// an active context, only the nearest waypoint of the remaining route is considered, and
		// it is marked only if within tolerance.
		final SyvirelSDKRideContext rideContext = this.getActiveRideContext();
		
		if (rideContext == null) {
			// ride not yet starting to be created - mark matching waypoints as reached so they will be applied after creation finished
			if ((this.pendingWaypointsForRideOfferCreation == null) || (this.pendingWaypointsForRideOfferCreation.size() <= 0)) {
				return;
			}
			for (SyvirelWaypoint myWaypoint : this.pendingWaypointsForRideOfferCreation) {
				if (myWaypoint.isCoordinateEqualWithTolerance(waypoint)) {
					if (this.pendingWaypointsForRideOfferCreationReached == null) {
						// Created lazily with the pending list's size as capacity; storing a new
						// pending route or resuming sets it back to null because its entries
						// belong to the old list.
						this.pendingWaypointsForRideOfferCreationReached = new ArrayList<SyvirelWaypoint>(this.pendingWaypointsForRideOfferCreation.size());
					}
					CommonLogger.i(TAG, "******* pending waypoint was reached: " + myWaypoint);
					this.pendingWaypointsForRideOfferCreationReached.add(myWaypoint);
				}
			}
			CommonLogger.i(TAG, "******* pending waypoint was reached check finished for: " + waypoint);
		} else {
			// active ride offer -> normal way
			
			// create list off waypoints to be used to best find matching waypoint with tolerance
			List<SyvirelWaypoint> rideWaypts = rideContext.getWaypointsApplicableForRemainingRoute();
	
			// find closest waypoint that has not been reached yet
			float closestDist = Integer.MAX_VALUE;
			// closestDist starts at Integer.MAX_VALUE, about 2.1e9 as a float, so any real
			// distance replaces it. The strict < keeps the first of equal distances: for distances
			// 120, 40, 40 m the second waypoint wins. An empty list leaves closestWaypoint null
			// and nothing happens.
			SyvirelWaypoint closestWaypoint = null;
			for (SyvirelWaypoint rideWpt : rideWaypts) {
				float dist = rideWpt.getDistanceInMetersTo(waypoint);
				if (dist < closestDist) {
					closestDist = dist;
					closestWaypoint = rideWpt;
				}
			}
			
			// check that this is within tolerance
			if (closestWaypoint != null) {
				// check the distance
				CommonLogger.i(TAG, "******* closest waypoint: " + closestWaypoint + ", dist " +  closestWaypoint.getDistanceInMetersTo(waypoint) + "m");
				// The nearest waypoint can still be outside tolerance; then the report is only
				// logged and nothing is marked.
				if (closestWaypoint.isCoordinateEqualWithTolerance(waypoint)) {
					CommonLogger.i(TAG, "******* waypoint reached");
					
					// add reached waypoint to active ride offer and perform final steps
					if (closestWaypoint.getType() == SyvirelWaypointType.Start) {
						// if waypoint was start, show popup with passenger info
						SyvirelUserProfile user = this.getRideOffer().getProfileForId(closestWaypoint.getUserIdent());
						SyvirelPopup popup = this.getApplicationNegotiator().getFactory().createPickupLocationReachedWithUserPopup(user, null);
						this.getPopupManager().addImportantPopup(popup);
					}
					
					this.handleReachedWaypoint(closestWaypoint);
				} else {
					CommonLogger.d(TAG, "******* waypoint too far away");
				}
			}
		}
	}

	/**
	 * The error counter is zeroed only when the flag changes value. false→true zeros it, while
	 * true→true keeps the count. performRerouteRideOffer and its callbacks write the field
	 * directly, so their retry count survives across attempts.
	 */
	private void setRideOfferRerouteScheduled(boolean rideOfferRerouteScheduled) {
		if(rideOfferRerouteScheduled != this.rideOfferRerouteScheduled) {
			this.rideOfferRerouteScheduleErrorCounter = 0;
		}
		this.rideOfferRerouteScheduled = rideOfferRerouteScheduled;
	}
	
	/**
	 * Null or empty input does nothing. Otherwise it needs an active ride context, which is
	 * dereferenced directly. The waypoints are marked skipped, a reroute is flagged, the remaining
	 * route is pushed to the app's navigation and a beat runs.
	 */
	public void skipWaypoints(List<SyvirelWaypoint> waypoints) {
		if ((waypoints != null) && (waypoints.size() > 0)) {
			this.getActiveRideContext().skipWaypoints(waypoints);
			this.setRideOfferRerouteScheduled(true);
			List<SyvirelWaypoint> actualWaypoints = this.getActiveRideContext().getWaypointsApplicableForRemainingRoute();
			CommonLogger.i(TAG, "skipping waypoints ("+actualWaypoints.size()+"):");
			for (SyvirelWaypoint waypoint : actualWaypoints) {
				CommonLogger.i(TAG, "*#*#*# - " + waypoint);
			}
			this.getApplicationNegotiator().updateSyvirelNavigation(actualWaypoints);
			this.performBeat();	
		}
	}
	

	/**
	 * Compares against the current offer, which may be null; the static context helper decides
	 * that case.
	 */
	public boolean isActiveRideSuperSetOfWaypoints(List<SyvirelWaypoint> waypoints) {
		return SyvirelSDKContext.isRideOfferSubset(this.getRideOffer(), waypoints);
	}
	
	/**
	 * Looks for a cached ride context whose waypoints cover the given ones. If one is found, it
	 * becomes active without a reset and the given waypoints' info is saved into it. Otherwise,
	 * when allowed, the waypoints become the pending route, which a beat turns into a new offer
	 * once no offer is active and requests are enabled. Returns true only when a cached context
	 * was found.
	 */
	public boolean resumeRoute(List<SyvirelWaypoint> waypoints, boolean createNewNotFound) {
		SyvirelSDKRideContext rideContext = this.context.findCachedRideContextForSubsetWaypoints(waypoints);
		if (rideContext != null) {
			CommonLogger.i(TAG, "Resuming ride " + rideContext.getRideOffer().getIdent());
			this.applyActiveRideContext(rideContext);
			rideContext.saveAndAdoptWaypointInfo(waypoints);
		} else if (createNewNotFound) {
			CommonLogger.i(TAG, "scheduling ride to be created as not cached context could be found");
			this.pendingWaypointsForRideOfferCreation = waypoints;
			this.pendingWaypointsForRideOfferCreationReached = null;
			this.performBeat();	
		}
		return rideContext != null;
	}
	
	/**
	 * The flag is persisted in user data and read by every beat. Enabling it unblocks both offer
	 * creation and the normal beat steps.
	 */
	public void activateSyvirelForRequests() {
		CommonLogger.i(TAG, "carpool requests enabled");
		SyvirelSDKController.getInstance().getUserData().setCarpoolRequestsEnabled(true);
		SyvirelSDKController.getInstance().saveUserContext();
		this.performBeat();
	}

	/**
	 * With the flag off, beats only update the navigation view and log; running tasks are not
	 * cancelled.
	 */
	public void deactivateSyvirelForRequests() {
		CommonLogger.i(TAG, "carpool requests disabled");
		SyvirelSDKController.getInstance().getUserData().setCarpoolRequestsEnabled(false);
		SyvirelSDKController.getInstance().saveUserContext();
		this.performBeat();
	}
	
	public boolean hasPendingRoute() {
		return (this.pendingWaypointsForRideOfferCreation != null)
			&& (this.pendingWaypointsForRideOfferCreation.size() > 0);
	}
	
	/**
	 * Null or empty input keeps the previous pending route. A new route discards the reached list,
	 * which referred to the old waypoints. No beat is triggered here.
	 */
	public void storeWaypointsAsPendingRoute(List<SyvirelWaypoint> waypoints) {
		if ((waypoints != null) && (waypoints.size() != 0)) {
			CommonLogger.i(TAG, "storing/updating waypoints as pending route");
			for (SyvirelWaypoint waypoint : waypoints) {
				CommonLogger.d(TAG, " - " + waypoint);
			}
			this.pendingWaypointsForRideOfferCreation = waypoints;
			this.pendingWaypointsForRideOfferCreationReached = null;
		}
	}
	
	/**
	 * The reload runs on a beat that finds nothing executing, no popups pending and no finish
	 * scheduled; until then the flag stays set.
	 */
	public void flagRideOfferAsDirty() {
		CommonLogger.i(TAG, "Ride offer flagged dirty - reload will be triggered");
		this.rideOfferReloadScheduled = true;
		this.performBeat();
	}
	
	/**
	 * Updates the navigation view
	 */
	public void updateNavigationView() {
		// Only this entry point respects suspension; performBeat and resume update the navigation
		// view logic directly.
		if (this.suspended) {
			return;
		}
		this.navigationViewLogic.update();
	}

	public void updateNavigationViewForRideCreation() {
		this.navigationViewLogic.updateForRideCreation();
	}
	
	/**
	 * Returns true when the route was adopted or there was nothing to adopt (no offer, which also
	 * resets, or an empty list). Returns false when the context refused an added external via
	 * point; finish-and-recreate is then either scheduled at once or left to a user prompt. Any
	 * other error is rethrown.
	 */
	public boolean adoptRouteFromWaypoints(List<SyvirelWaypoint> waypoints) {
		SyvirelRideOffer rideOffer = this.getRideOffer();
		if (rideOffer == null) {
			CommonLogger.e(TAG, "ride offer is null - resetting application");
			this.reset();		
			return true;
		}
		if ((waypoints == null) || (waypoints.size() == 0)) {
			return true;
		}
		try {
			this.getActiveRideContext().adoptRouteFromWaypoints(waypoints);
			return true;
		} catch (ApplicationException exc) {
			if (exc.getError() instanceof SyvirelSDKError) {
				SyvirelSDKError error = (SyvirelSDKError)exc.getError();
				if (error.getCodeEnum() == SyvirelSDKError.ErrorCode.ErrorExternalViaPointAdded) {
					// With no matches in the Negotiated or Negotiation categories, finish and
					// recreate are scheduled without asking the user; otherwise a popup lets the
					// user choose.
					if ((rideOffer.getRideMatches(SyvirelRideMatchCategory.Negotiated).size() == 0)
						&& (rideOffer.getRideMatches(SyvirelRideMatchCategory.Negotiation).size() == 0)) {
						CommonLogger.i(TAG, "Scheduling ride finish and recreate");
						// finishRide makes the next free beat finish the offer. The finish code
						// keeps the pending route across its reset, so a later beat creates a new
						// offer from it. The notify flag makes that creation report through
						// updateSyvirelNavigation instead of routeCreated and suppresses
						// routeFinished.
						this.finishRide = true;
						this.createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation = true;
						this.storeWaypointsAsPendingRoute(waypoints);
						this.performBeat();	
					} else {
						CommonLogger.i(TAG, "ErrorExternalViaPointAdded occurred - prompting user");
						// show popup after which finish is scheduled and recreated again with provided waypoints
						this.pendingWaypointsForRideOfferCreationAfterFinish = new ArrayList<SyvirelWaypoint>(waypoints);
						int defaultIconResId = SyvirelBaseContext.getInstance().getResourceIdHelper().getDrawableResourceId("syvirel_logo_small");
						int titleStringResId = SyvirelSDKController.getInstance().getResourceIdHelper().getStringResourceId("syvirel_sdk_error_via_point_added_title");
						int msgStringResId = SyvirelSDKController.getInstance().getResourceIdHelper().getStringResourceId("syvirel_sdk_error_via_point_added_text");
						int optionRecreateResId = SyvirelSDKController.getInstance().getResourceIdHelper().getStringResourceId("syvirel_sdk_error_via_point_added_option_recreate");
						int optionCancelResId = SyvirelSDKController.getInstance().getResourceIdHelper().getStringResourceId("syvirel_sdk_error_via_point_added_option_revert");
						SyvirelPopup popup = this.getApplicationNegotiator().getFactory().createDefaultPopup(defaultIconResId, titleStringResId, msgStringResId, optionRecreateResId, 0, optionCancelResId, new SyvirelPopupCompletionListener() {
							@Override
							public void popupConfirmed(SyvirelPopup popup) {
								CommonLogger.i(TAG, "*#*#*# Scheduling ride finish and recreate with waypoints("+pendingWaypointsForRideOfferCreationAfterFinish.size()+"):");
								for (SyvirelWaypoint waypoint : pendingWaypointsForRideOfferCreationAfterFinish) {
									CommonLogger.i(TAG, "*#*#*# - " + waypoint);
								}
								finishRide = true;
								createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation = true;
								storeWaypointsAsPendingRoute(pendingWaypointsForRideOfferCreationAfterFinish);
								pendingWaypointsForRideOfferCreationAfterFinish = null;
								performBeat();	
							}
							@Override
							public void popupCancelled(SyvirelPopup popup) {
								// Cancelling keeps the current offer and resets the app's
								// navigation to the offer's remaining route, dropping the added
								// via point.
								List<SyvirelWaypoint> actualWaypoints = getActiveRideContext().getWaypointsApplicableForRemainingRoute();
								CommonLogger.i(TAG, "*#*#*# Reverting injected via point with remaining route ("+actualWaypoints.size()+"):");
								for (SyvirelWaypoint waypoint : actualWaypoints) {
									CommonLogger.i(TAG, "*#*#*# - " + waypoint);
								}
								pendingWaypointsForRideOfferCreationAfterFinish = null;
								getApplicationNegotiator().updateSyvirelNavigation(actualWaypoints);
							}
							@Override
							public void popupDismissed(SyvirelPopup popup) {
								// Dismissing the popup is handled exactly like cancelling.
								this.popupCancelled(popup);
							}						
						});
						this.getPopupManager().addImportantPopup(popup);
						// The route is not adopted while the user decides; the outcome comes later
						// through the popup callbacks.
						return false;
					}
				} else {
					throw exc;
				}
			} else {
				throw exc;
			}
		}
		return false;
	}
	
	/**
	 * Mark as suspended (will stop processing events and performing beats).
	 */
	public void suspend() {
		// The synchronized check-and-set makes repeated or concurrent calls suspend the event
		// fetcher only once. Queued callbacks and a running task continue. While suspended, beats
		// still run the pending-route creation branch, because that branch is checked before the
		// suspended flag.
		synchronized (this) {
			if (this.suspended) {
				CommonLogger.i(TAG, "already suspended");
				return;
			}
			this.suspended = true;
		}
		CommonLogger.i(TAG, "suspending...");
		this.eventFetcher.suspend();
	}
	
	/**
	 * Resume.
	 */
	public void resume() {
		// Refuses to resume without an active ride offer and stays suspended, so an offer must be
		// in the context first. Otherwise it restarts event fetching, refreshes the navigation
		// view and beats.
		synchronized (this) {
			if (!this.suspended) {
				CommonLogger.i(TAG, "already resumed");
				return;
			}
			if (this.getRideOffer() == null) {
				CommonLogger.i(TAG, "no active ride offer");
				return;
			}
			this.suspended = false;
		}
		
		CommonLogger.i(TAG, "resuming...");
		this.eventFetcher.resume();
		this.navigationViewLogic.update();
		this.performBeat();
	}
	
	/**
	 * Checks if this logic engine should not do anything because some operations are active.
	 * @return true, if is executing
	 */
	private boolean isExecuting() {
		// True while any server operation is in flight. The refresh flag is cleared only by a
		// successful reload, so a failing reload keeps this true.
		return this.executeStartRideOffer
			|| this.executeRefreshRideOffer
			|| this.executeRerouteRideOffer
			|| this.executeCreateRideOffer
			|| this.executeRejectFailedMatch
			|| this.executeFinishRide;
	}
	
	/**
	 * Starts the active ride offer.
	 */
	private void performStartRideOffer() {
		// Asks the server to start live navigation for the offer. On success the offer is marked
		// live locally, so following beats move past the start branch. The context is told and the
		// next step runs. Errors are handled in two ways described in onError below.
		SyvirelRideOffer rideOffer = this.getRideOffer();
		if (rideOffer == null) {
			CommonLogger.e(TAG, "ride offer is null - resetting application");
			this.reset();		
		} else {
			CommonLogger.i(TAG, "*#*#*# starting route " + rideOffer.getIdent() + "/" + rideOffer.getVersion());
			this.checkAndCancelRunningTask();
			this.executeStartRideOffer = true;
			// Held in the task field so checkAndCancelRunningTask and cancelAllOperations can
			// cancel it.
			this.task = new TaskRideOfferLiveStart(null, rideOffer.getIdent()) {
				protected void onSuccess(Void result) {
					super.onSuccess(result);
					task = null;
					CommonLogger.i(TAG, "ride offer " + rideOffer.getIdent() + " started");
					executeStartRideOffer = false;
					startRideOfferErrorCounter = 0;
					task = null;
					rideOffer.setLiveNavigation(true);
					final SyvirelSDKRideContext rideContext = SyvirelSDKLogic.this.context.getActiveRideContext();
					if (rideContext != null) {
						rideContext.handleRideOfferStarted();
					}
					performBeat();	
				}
				protected void onError(Throwable error) {
					super.onError(error);
					task = null;
					CommonLogger.e(TAG, "error: failed to start ride offer");
					executeStartRideOffer = false;
					ServerResult serverResult = (error instanceof SyvirelAPIException) ? ((SyvirelAPIException)error).getServerResult() : null;
					// An HTTP code of 0 is treated as a timeout and is not counted. No beat is
					// queued here; the next beat from any trigger sees the offer not live and
					// starts again. Other errors are counted: attempts 1 to 5 flag a reload, which
					// the next beat runs before starting again. The sixth failure (6 > 5) shows a
					// popup, zeroes the counter and resets the application.
					if ((serverResult != null) && (serverResult.getHttpCode() == 0)) {
						CommonLogger.w(TAG, "Start ride did fail due to timeout error - retrying until successful");
					} else {
						startRideOfferErrorCounter++;
						if (startRideOfferErrorCounter <= sMaxRetries) {
							CommonLogger.w(TAG, "Start ride did fail due to non-timeout error - scheduling retry " + startRideOfferErrorCounter + "/" + sMaxRetries);
							rideOfferReloadScheduled = true;
						} else {
							CommonLogger.e(TAG, "Ride cannot be started as all "+sMaxRetries+" attempts did fail");
							int titleStringResId = 
									SyvirelSDKController.getInstance().getResourceIdHelper().getStringResourceId("syvirel_sdk_logic_start_offer_failed_title");
							int msgStringResId = 
									SyvirelSDKController.getInstance().getResourceIdHelper().getStringResourceId("syvirel_sdk_logic_start_offer_failed_text");
							int defaultIconResId = SyvirelBaseContext.getInstance().getResourceIdHelper().getDrawableResourceId("syvirel_logo_small");
							SyvirelPopup popup = 
									getApplicationNegotiator().getFactory().createDefaultPopup(defaultIconResId, titleStringResId, msgStringResId, 0, 0, 0, null);
							getPopupManager().addImportantPopup(popup);
							startRideOfferErrorCounter = 0;
							application.reset();
						}
					}
				}
			};
			this.task.execute();
		}
	}
	
	/**
	 * Performs reroute of the active ride offer.
	 */
	private void performRerouteRideOffer() {
		// Sends the context's routing waypoints to the server for the live offer. The schedule
		// flag is cleared directly, not through the setter, so the error counter survives. A
		// timeout (HTTP code 0) re-flags without counting. Other errors re-flag up to 5 times; the
		// sixth failure gives up, zeroes the counter and leaves the flag false.
		SyvirelRideOffer rideOffer = this.getRideOffer();
		if (rideOffer == null) {
			CommonLogger.e(TAG, "ride offer is null - resetting application");
			this.reset();		
		} else {
			// filter out the already reached waypoints
			List<SyvirelWaypoint> rideWaypts = this.getActiveRideContext().getWaypointsApplicableForRouting();
			CommonLogger.i(TAG, "*#*#*# performing reroute " + rideOffer.getIdent() + "/" + rideOffer.getVersion() + ", waypoints ("+rideWaypts.size()+"):");
			for (SyvirelWaypoint waypoint : rideWaypts) {
				CommonLogger.i(TAG, "*#*#*# - " + waypoint);
			}
			this.checkAndCancelRunningTask();
			this.executeRerouteRideOffer = true;
			this.rideOfferRerouteScheduled = false;
			this.task = new TaskRideOfferLiveReroute(null, rideOffer.getIdent(), rideWaypts) {
				protected void onSuccess(Void result) {
					super.onSuccess(result);
					task = null;
					CommonLogger.i(TAG, "ride offer " + rideOffer.getIdent() + " route updated");
					executeRerouteRideOffer = false;
					rideOfferRerouteScheduleErrorCounter = 0;
					performBeat();	
				}
				protected void onError(Throwable error) {
					super.onError(error);
					task = null;
					CommonLogger.e(TAG, "ride offer reroute failed");
					executeRerouteRideOffer = false;
					ServerResult serverResult = (error instanceof SyvirelAPIException) ? ((SyvirelAPIException)error).getServerResult() : null;
					if ((serverResult != null) && (serverResult.getHttpCode() == 0)) {
						CommonLogger.w(TAG, "Reroute did fail due to timeout error - retrying until successful");
						rideOfferRerouteScheduled = true;
					} else {
						rideOfferRerouteScheduleErrorCounter++;
						if (rideOfferRerouteScheduleErrorCounter <= sMaxRetries) {
							CommonLogger.w(TAG, "Reroute did fail due to non-timeout error - scheduling retry " + rideOfferRerouteScheduleErrorCounter + "/" + sMaxRetries);
							rideOfferRerouteScheduled = true;
						} else {
							CommonLogger.e(TAG, "Route will not be rerouted as all "+sMaxRetries+" attempts did fail");
							rideOfferRerouteScheduleErrorCounter = 0;
						}
					}
				}
			};
			this.task.execute();
		}
	}
	
	/**
	 * Create new RideOffer from remaining waypoints.
	 */
	private void createRideOfferFromWaypoints() {
		// performBeat calls this only with a non-empty pending list and no active offer. It builds
		// a new offer from the context's settings and the pending waypoints, with departure set to
		// now, and submits it. Success installs the offer as active. Failure only clears the
		// execute flag, so the pending route stays and a later beat tries again.
		if ((this.pendingWaypointsForRideOfferCreation != null) && (this.pendingWaypointsForRideOfferCreation.size() == 0)) {
			return;
		}
		this.checkAndCancelRunningTask();
		this.executeCreateRideOffer = true;
		CommonLogger.i(TAG, "*#*#*# creating ride with waypoints (" + this.pendingWaypointsForRideOfferCreation.size() + "):");
		for (SyvirelWaypoint waypoint : pendingWaypointsForRideOfferCreation) {
			CommonLogger.i(TAG, "*#*#*# - " + waypoint);
		}
		SyvirelRideOffer newRideOffer = new SyvirelRideOffer();
		this.context.updateOfferFromContext(newRideOffer, this.pendingWaypointsForRideOfferCreation);
		newRideOffer.setDepartureDate(new Date());
		this.task = new TaskRideOfferCreateOrUpdate(null, newRideOffer, true) {
			protected void onSuccess(SyvirelRideOffer rideOffer) {
				super.onSuccess(rideOffer);
				task = null;
				CommonLogger.i(TAG, "ride offer " + rideOffer.getIdent() + "/" + rideOffer.getVersion() + " created");
				executeCreateRideOffer = false;
				// The reached list is copied before setActiveRideOffer, whose reset sets the field
				// to null, so the reached marks can be reapplied to the new context.
				List<SyvirelWaypoint> reachedWaypointsBackup = new ArrayList<SyvirelWaypoint>();
				if (pendingWaypointsForRideOfferCreationReached != null) {
					reachedWaypointsBackup.addAll(pendingWaypointsForRideOfferCreationReached);
				}
				// copy the tags of this logic's pending waypoints to the newly created waypoints
				List<SyvirelWaypoint> newWaypoints = rideOffer.getMandatoryWaypoints();
				// Tags are copied pairwise by position between mandatory waypoints and stop at the
				// shorter list: with 3 new and 2 pending, only the first two receive tags. The
				// pending list is read here before the reset below clears it.
				List<SyvirelWaypoint> pendingMandatoryWaypoints = SyvirelUtils.getMandatoryWaypoints(pendingWaypointsForRideOfferCreation);
				for (int ind = 0; ind < newWaypoints.size() && ind < pendingMandatoryWaypoints.size(); ind++) {
					newWaypoints.get(ind).setTag(pendingMandatoryWaypoints.get(ind).getTag());
				}
				// apply newly created ride offer to active context
				final boolean notifyWithUpdateSyvirelNavigation = createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation;
				// Installs the new offer. The reset clears the pending route so creation is not
				// repeated, and the resulting beat goes on to start live navigation.
				setActiveRideOffer(rideOffer, null, null);
				for (SyvirelWaypoint waypoint : reachedWaypointsBackup) {
					getActiveRideContext().addReachedWaypoint(waypoint);
				}
				updateNavigationViewForRideCreation();
				CommonLogger.i(TAG, "ride offer set as active");
				if (notifyWithUpdateSyvirelNavigation) {
					getApplicationNegotiator().updateSyvirelNavigation(getActiveRideContext().getWaypointsApplicableForRemainingRoute());
				} else {
					updateNavigationViewForRideCreation();
					getApplicationNegotiator().routeCreated(rideOffer.getWaypoints());
				}
				createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation = false;
			}
			protected void onError(Throwable error) {
				super.onError(error);
				task = null;
				CommonLogger.e(TAG, "ride creation failed");
				executeCreateRideOffer = false;
			}
		};
		this.task.execute();
	}

	/**
	 * Handles one failed reject per call, always the first listed. A match no longer in the offer
	 * is dropped without a server call. Success or an HTTP 422 removes the entry; any other error
	 * keeps it for a later attempt, which performBeat makes only on every 10th idle beat. No beat
	 * is triggered after completion.
	 */
	private void performRejectFailedMatch() {
		SyvirelRideOffer rideOffer = this.getRideOffer();
		if (rideOffer == null) {
			CommonLogger.e(TAG, "ride offer is null - resetting application");
			this.reset();		
		} else {
			// matches whose reject failed before
			List<String> matchIds = this.getActiveRideContext().getFailedRejectedMatches();
			if (matchIds.size() == 0) {
				return;
			}
			this.checkAndCancelRunningTask();
			// Set before the lookup so the cancel-and-flag order matches the other tasks; the
			// missing-match path clears it again.
			this.executeRejectFailedMatch= true;
			
			final String matchId = matchIds.get(0);
			final SyvirelRideMatch match = rideOffer.getMatchById(matchId);
			if (match == null) {
				CommonLogger.w(TAG, "match " + matchId + " not present in ride offer - removing it");
				this.getActiveRideContext().removeFailedRejectedMatch(matchId);
				this.executeRejectFailedMatch = false;
				return;
			}
			CommonLogger.i(TAG, "*#*#*# match to be rejected: " + match.getIdent() + "/" + match.getRideSearchUserId() + "/" + match.getRideSearchId());
			this.task = new TaskRideMatchReject(null, match, SyvirelRideType.Offer) {
				protected void onSuccess(Void result) {
					super.onSuccess(result);
					task = null;
					CommonLogger.i(TAG, "match rejected: " + match.getIdent() + "/" + match.getRideSearchUserId() + "/" + match.getRideSearchId());
					executeRejectFailedMatch = false;
					getActiveRideContext().removeFailedRejectedMatch(match.getIdent());
				}
				protected void onError(Throwable error) {
					super.onError(error);
					task = null;
					CommonLogger.e(TAG, "match reject failed");
					ServerResult serverResult = (error instanceof SyvirelAPIException) ? ((SyvirelAPIException)error).getServerResult() : null;
					if ((serverResult != null) && (serverResult.getHttpCode() == 422)) {
						// 422 should mean that an unprocessable entity has occurred like an already rejected match
						getActiveRideContext().removeFailedRejectedMatch(matchId);
					}
					executeRejectFailedMatch = false;
				}
			};
			this.task.execute();
		}
	}
	
	/**
	 * Executes finish of current ride.
	 */
	private void performFinishRide() {
		// Tells the server to finish the offer. Success and error are handled the same way: the
		// pending route and notify flag are saved, everything is reset, both are restored, and
		// routeFinished is reported unless a recreate is pending. The following beat then creates
		// a new offer from the restored route if requests are enabled.
		SyvirelRideOffer rideOffer = this.getRideOffer();
		if (rideOffer == null) {
			CommonLogger.e(TAG, "ride offer is null - resetting application");
			this.reset();		
		} else {
			this.checkAndCancelRunningTask();
			this.executeFinishRide = true;
			CommonLogger.i(TAG, "*#*#*# finishing current ride: " + rideOffer.getIdent());
			this.task = new TaskRideOfferLiveFinish(null, rideOffer.getIdent()) {
				protected void onSuccess(Void result) {
					super.onSuccess(result);
					task = null;
					CommonLogger.i(TAG, "ride finished: " + rideOffer.getIdent());
					executeFinishRide = false;
					List<SyvirelWaypoint> savePendingRide = pendingWaypointsForRideOfferCreation;
					boolean saveNotifyWithUpdate = createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation;
					// reset nulls the pending route and the notify flag; restoring them afterwards
					// is what lets a scheduled recreate survive the finish.
					reset();
					pendingWaypointsForRideOfferCreation = savePendingRide;
					createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation = saveNotifyWithUpdate;
					if (!createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation) {
						getApplicationNegotiator().routeFinished();
					}
					performBeat();
				}
				protected void onError(Throwable error) {
					super.onError(error);
					task = null;
					CommonLogger.e(TAG, "failed to finish ride");
					executeFinishRide = false;
					// also reset when failing finish to allow for creating a new ride afterwards
					List<SyvirelWaypoint> savePendingRide = pendingWaypointsForRideOfferCreation;
					boolean saveNotifyWithUpdate = createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation;
					reset();
					pendingWaypointsForRideOfferCreation = savePendingRide;
					createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation = saveNotifyWithUpdate;
					if (!createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation) {
						getApplicationNegotiator().routeFinished();
					}
					performBeat();
				}
			};
			this.task.execute();
		}
	}
	
	/**
	 * Checks and cancel running task.
	 */
	private void checkAndCancelRunningTask() {
		// Every task starter calls this first, so only one task is ever tracked and a newer one
		// replaces and cancels the older.
		if (task != null) {
			CommonLogger.w(TAG, "task not null!");

            if (CommonConstants.DEBUG_MODE_ENABLED) {
                Assert.assertNotNull(task);
            }

			task.cancel(true);
			task = null;				
		}
	}
	
	/**
	 * Cancels all operations.
	 */
	public void cancelAllOperations() {
		// Passing null to removeCallbacksAndMessages removes every callback and message posted to
		// this Handler.
		this.handler.removeCallbacksAndMessages(null);
		if (this.task != null) {
			this.task.cancel(true);
			this.task = null;
		}
	}
	
	/**
	 * Performs one beat of the logic
	 */
	public void performBeat() {
		// Nothing runs while the application is suspended. The first branch creates an offer from
		// a pending route even if this instance is suspended, provided nothing is executing, no
		// offer is active and requests are enabled. Otherwise, when not suspended and requests are
		// enabled, one step runs in priority order: wait if executing, nothing without an offer,
		// handle a finished offer, postpone for popups, then finish, reload, start, reroute, and
		// finally reject or the request handler step.
		if (this.application.isSuspended()) {
			CommonLogger.d(TAG, "*** application is suspended");
			return;
		}
		
		SyvirelRideOffer rideOffer = this.getRideOffer();
		boolean syvirelRequestsEnabled = SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled();
		this.navigationViewLogic.update();
		if (this.isExecuting() == false && rideOffer == null && this.pendingWaypointsForRideOfferCreation != null && this.pendingWaypointsForRideOfferCreation.size() > 0 && syvirelRequestsEnabled) {
			CommonLogger.i(TAG, "* pending waypoints available");
			this.createRideOfferFromWaypoints();
		} else if (this.suspended) {
			CommonLogger.d(TAG, "*** suspended");
		} else if (!syvirelRequestsEnabled) {
			CommonLogger.d(TAG, "*** syvirel not active - user does not accept requests");
		} else {
			String rideId = (rideOffer != null) ? rideOffer.getIdent() : null;
			CommonLogger.i(TAG, "*** beat " + rideId + " ***");

			if (this.isExecuting()) {
				CommonLogger.i(TAG, "* execution still running");
				// currently busy - do nothing
			} else if (rideOffer == null) {
				CommonLogger.i(TAG, "* no active ride offer");
				// no active route
			} else if (rideOffer.isActive() == false) {
				CommonLogger.i(TAG, "* ride is already finished");
				// The offer is no longer active. Only with a scheduled finish does it reset while
				// keeping the pending route, then beat again so the creation branch can build the
				// new offer. Without one, nothing happens.
				if (this.finishRide) {
					this.finishRide = false;
					List<SyvirelWaypoint> savePendingRide = this.pendingWaypointsForRideOfferCreation;
					boolean saveNotifyWithUpdate = this.createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation;
					this.reset();
					this.pendingWaypointsForRideOfferCreation = savePendingRide;
					this.createRideOfferSuccessNotifiesWithUpdateSyvirelNavigation = saveNotifyWithUpdate;
					this.performBeat();
				}
			} else if (this.popupManager.hasPendingPopups()) {
				CommonLogger.i(TAG, "* popups pending");
				// Pending popups postpone all work by 5000 ms. Each beat reaching this branch
				// posts its own delayed beat, so several triggers can queue several beats.
				this.handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						performBeat();
					}
				}, 5000);
			} else {
				// Order matters: a scheduled finish wins over a reload, a reload over starting,
				// and reroute happens only once the offer is live.
				if (this.finishRide) {
					CommonLogger.i(TAG, "* finishing ride offer");
					this.finishRide = false;
					this.performFinishRide();
				} else if (this.rideOfferReloadScheduled) {
					CommonLogger.i(TAG, "* refreshing ride offer");
					this.rideOfferReloadScheduled = false;
					this.reloadActiveRideOffer();
				} else if (!rideOffer.isLiveNavigation()) {
					CommonLogger.i(TAG, "* ride offer not yet started");
					this.performStartRideOffer();
				} else if (this.rideOfferRerouteScheduled) {
					CommonLogger.i(TAG, "* performing reroute");
					this.performRerouteRideOffer();
				} else {
					// beatCount grows only on idle beats and is not cleared by reset. Failed
					// rejects are retried when the count is a multiple of 10, such as 10 or 20; on
					// all other idle beats the match request handler takes a step instead.
					this.beatCount++;
					
					// execute reject of failed matches only on every 10th beat
					if ((this.getActiveRideContext().getFailedRejectedMatches().size() > 0) && (this.beatCount % 10) == 0) {
						CommonLogger.i(TAG, "* rejecting failed match");
						this.performRejectFailedMatch();
					} else {
						this.requestHandler.performStep();
						CommonLogger.i(TAG, "*** nop " + this.beatCount + " ***");
					}
				}
			}
		}
	}

	/**
	 * A login drops all ride state and leaves this instance suspended until an offer is applied
	 * again.
	 */
	public void userLoggedIn(SyvirelUserProfile user) {
		this.reset();
	}
	
	public void userLoggedOut() {
		this.reset();
	}
	
}
