/*
 * Decides which state the navigation view shows for the active ride offer, based on login status,
 * whether carpool requests are enabled, how long the ride has been seen, suggested matches whose
 * avatars are cached, and negotiated passengers. update() makes the main decision, and
 * showNavigationView applies it through the view's switchStateTo and can arm a timer. Timers are
 * Handler messages whose what code is a TimeoutType ordinal; they call back into
 * hideCurrentTimeoutState or handleSuggestedPassengers, and both of these re-enter update(). While
 * shownTimeoutState is set, update() leaves the view alone, except to drop the deactivated notice
 * once requests are enabled again. Login and logout callbacks reset the per-ride flags and then
 * re-run update().
 */
package org.syvirel.sdk.overlay.nview;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.types.SyvirelRideMatchCategory;
import org.syvirel.common.task.TaskImageGet;
import org.syvirel.common.util.CommonDateUtils;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.sdk.SyvirelSDKFactory;
import org.syvirel.sdk.core.SyvirelSDKBase;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.sdk.core.SyvirelSDKLogic;
import org.syvirel.sdk.core.SyvirelSDKRideContext;
import org.syvirel.sdk.overlay.nview.SyvirelNavigationView.State;

public class SyvirelNavigationViewLogic extends SyvirelSDKBase {

	private static final String TAG = Utils.getTag(SyvirelNavigationViewLogic.class);
	
	/**
	 * The ordinals of these values are used as Handler message codes, and valueOf(int) maps a code
	 * back to its value; an unknown code logs a warning and is treated as Update.
	 */
	private enum TimeoutType {
		Update,
		SuggestedPassenger;
		
		public static TimeoutType valueOf(int i) {
	        for (TimeoutType type : TimeoutType.values()) {
	            if (type.ordinal() == i) {
	                return type;
	            }
	        }
	        CommonLogger.w(TAG, "Invalid type id "+i);
	        return TimeoutType.Update;
	    }
	}
	
	/**
	 * Limits how many 5-second slots one suggested-passenger rotation may use; the slot count is
	 * kept in suggestedPassengerCountPos.
	 */
	private static final int MAX_SUGGESTED_PASSENGERS_PER_RIDE = 6;
	/**
	 * Given in milliseconds, because it is passed directly to sendEmptyMessageDelayed.
	 */
	private static final int SUGGESTED_PASSENGER_DISPLAY_DURATION = 5000;
	
	private final SyvirelSDKLogic logic;
	/**
	 * Built without a Looper argument, so it posts to the looper of the thread that constructs
	 * this object; an Update message ends a timed state and a SuggestedPassenger message advances
	 * the rotation.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CommonLogger.v(TAG, "navigation view: message received: " + msg.what);
			switch (TimeoutType.valueOf(msg.what)) {
			case SuggestedPassenger:
				handleSuggestedPassengers();
				break;
			case Update:
			default:
				hideCurrentTimeoutState();
				break;
			}
		}
	};
	
	/**
	 * Holds the last state passed to showNavigationView; handleViewClicked switches on it.
	 */
	private State state;
	private boolean navigationViewSetUp;
	/**
	 * Holds the seat count last shown in PassengersOnBoard; any other state sets it to -1, so
	 * handlePassengers redraws the next time passengers appear.
	 */
	private int passengersShownAvailabilityCounter;
	/**
	 * A non-null value means a timer owns the view; update() then makes no changes until the timer
	 * ends.
	 */
	private State shownTimeoutState;
	private boolean carpoolRequestDeactivatedWasShown;
	/**
	 * Cleared whenever update() runs with carpool requests disabled, so RideCreated is shown again
	 * after requests are re-enabled.
	 */
	private boolean rideCreatedWasShown;
	private String currentRideId;
	/**
	 * Records when update() first saw the current ride ident, not when the ride began; the idle
	 * thresholds are measured from this moment.
	 */
	private Date rideStartTimestamp;
	private boolean idle1WasShown;
	private boolean idle2WasShown;
	/**
	 * Maps a user id to the time that suggested passenger was shown; it stops a user from
	 * repeating and feeds the 5-minute gap check, until resetSuggestedPassengers clears it.
	 */
	private final Map<String, Date> shownSuggestedPassengers = new HashMap<String, Date>();
	/**
	 * Holds the URLs with a download in progress, so the same avatar is not requested twice; the
	 * tasks list is kept so they can be cancelled.
	 */
	private final List<String> downloadingAvatarUrls = new ArrayList<String>();
	private final List<TaskImageGet> downloadingAvatarTasks = new ArrayList<TaskImageGet>();
	/**
	 * Zero means no rotation is running; otherwise it counts the slots used so far.
	 */
	private int suggestedPassengerCountPos = 0;
	
	public SyvirelNavigationViewLogic(SyvirelSDKLogic logic) {
		this.logic = logic;
		
		// Reset is posted to the handler instead of being run directly
		new Handler().postDelayed(new Runnable() 
		{
		   public void run() 
		   {
			   // Runs only after the constructor returns and after any messages already queued, so
			   // state stays null until then.
			   reset();
		   }
		}, 0);
	}
	
	private boolean isTimeoutStateShown() {
		return shownTimeoutState != null;
	}
	
	private SyvirelRideOffer getRideOffer() {
		SyvirelSDKRideContext rideContext = logic.getContext().getActiveRideContext();
		SyvirelRideOffer rideOffer = rideContext == null ? null : rideContext.getRideOffer();
		return rideOffer;
	}
	
	private boolean isCarpoolRequestsEnabled() {
		return SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled();
	}
	
	/**
	 * If requests are disabled and the notice has not been shown yet, the deactivated notice
	 * appears for 60 s; its Update message then calls hideCurrentTimeoutState, which runs
	 * update().
	 */
	public void updateForRideCreation() {
		if (!isCarpoolRequestsEnabled() && !carpoolRequestDeactivatedWasShown) {
			CommonLogger.i(TAG, "showing: carpool deactivated");
			carpoolRequestDeactivatedWasShown = true;
			showNavigationView(State.CarpoolRequestsDeactivated, 60, null);
		}
		else {
			update();
		}
	}
	
	/**
	 * Checks are made in this order: not logged in; a pending timer; requests disabled (only
	 * negotiated passengers or Default); then, for a ride offer, RideCreated (10 s), Idle1 (2
	 * min), Idle2 (2 min), suggested passengers, negotiated passengers, and finally Default.
	 */
	public void update() {
		if (!SyvirelSDKController.getInstance().isLoggedIn()) {
			if (isTimeoutStateShown()) {
				hideCurrentTimeoutState();
			}
			showNavigationView(State.DefaultNotLoggedIn, null, null);
		}
		else if (isTimeoutStateShown()) {
			if (shownTimeoutState == State.CarpoolRequestsDeactivated && isCarpoolRequestsEnabled()) {
				CommonLogger.i(TAG, "syvirel was enabled - updating navigation view");
				// After the timer is cleared, hideCurrentTimeoutState calls update() again; that
				// call finds no timeout state and carries on, so the recursion goes only one level
				// deep.
				hideCurrentTimeoutState();
			}
			else {
				CommonLogger.i(TAG, "timeout state still pending");
			}
		}
		else if (!isCarpoolRequestsEnabled()) { // carpool requests are deactivated
			rideCreatedWasShown = false;
			if (!handlePassengers()) {
				showNavigationView(State.Default, null, null);
			}
		}
		else {
			SyvirelRideOffer rideOffer = getRideOffer();
			if (rideOffer != null) {
				// A new ident resets the timestamp and the idle flags, but not
				// rideCreatedWasShown.
				if (currentRideId == null || !currentRideId.equals(rideOffer.getIdent())) {
					// Ride switching
					currentRideId = rideOffer.getIdent();
					rideStartTimestamp = new Date();
					idle1WasShown = false;
					idle2WasShown = false;
				}
				
				if (!rideCreatedWasShown) {
					CommonLogger.i(TAG, "showing: ride created");
					rideCreatedWasShown = true;
					showNavigationView(State.RideCreated, 10, null);
					return; // don't do other checks
				}
				
				// Example: if the ride was first seen at 10:00, the first update() after 10:30
				// shows Idle1, and the first update() after 11:00 shows Idle2.
				if (!idle1WasShown && rideStartTimestamp != null && new Date().after(CommonDateUtils.dateByAddingTimeIntervalInSeconds(rideStartTimestamp, 30 * 60))) {
					CommonLogger.i(TAG, "showing: idle #1");
					idle1WasShown = true;
					showNavigationView(State.Idle1, 2 * 60, null);
					return;
				}
				
				if (!idle2WasShown && rideStartTimestamp != null && new Date().after(CommonDateUtils.dateByAddingTimeIntervalInSeconds(rideStartTimestamp, 60 * 60))) {
					CommonLogger.i(TAG, "showing: idle #2");
					idle2WasShown = true;
					showNavigationView(State.Idle2, 2 * 60, null);
					return;
				}
				
				// Display suggested passengers
				if (canShowFurtherPassenger() && handleSuggestedPassengers() || handlePassengers()) {
					return;
				}
			}
			
			// Nothing to do: go default
			showNavigationView(State.Default, null, null);
		}
	}

	/**
	 * Returns false if any suggested passenger was shown within the last 5 minutes; an empty map
	 * returns true. Example: shown at 10:02 and checked at 10:05, refDate is 10:00, which is
	 * before 10:02, so the result is false.
	 */
	private boolean canShowFurtherPassenger() {
		boolean retval = true;
		Date refDate = CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), -5 * 60); // 5min timeout
		for (Map.Entry<String, Date> entry : shownSuggestedPassengers.entrySet()) {
			Date date = entry.getValue();
			if (refDate.before(date)) {
				CommonLogger.d(TAG, "Cannot show suggested passengers as timeout not yet reached; last shown: " + date + ", refdate " + refDate);
				retval = false;
				break;
			}
		}
		return retval;
	}

	/**
	 * Called from update() when the position is 0, and from the SuggestedPassenger message when
	 * the position is above 0. The first slot needs a cached avatar, or nothing starts; each later
	 * slot shows the next avatar or Default and re-arms the timer, until six slots are used.
	 */
	private boolean handleSuggestedPassengers() {
		// Returns true when something was shown
		boolean retval = true;
		if (suggestedPassengerCountPos == 0) {
			// Initial display check
			if (showNextSuggestedPassenger()) {
				CommonLogger.d(TAG, "Showing suggested passenger " + (suggestedPassengerCountPos + 1) + "/" + MAX_SUGGESTED_PASSENGERS_PER_RIDE);
				// Shown suggested passengers, set timer
				this.shownTimeoutState = State.SuggestedPassenger;
				// showNavigationView was given no timeout and so cleared shownTimeoutState; it is
				// set again above, so update() treats the rotation as pending.
				suggestedPassengerCountPos++;
				handler.sendEmptyMessageDelayed(TimeoutType.SuggestedPassenger.ordinal(), SUGGESTED_PASSENGER_DISPLAY_DURATION);
			}
			else {
				// No suggestion to show; don't start a timer
				retval = false;
			}
		}
		else if (suggestedPassengerCountPos < MAX_SUGGESTED_PASSENGERS_PER_RIDE) {
			// Timed display check
			
			// There are multiple scenarios:
			// 1. A next suggested passengers could be shown
			// 2. The next suggested passenger cannot be shown, because not downloaded
			// 3. The countdown is reached: show default state; subsequently, if passengers are available, passenger state will be shown again
			
			if (showNextSuggestedPassenger()) {
				CommonLogger.d(TAG, "Showing suggested passenger " + (suggestedPassengerCountPos + 1) + "/" + MAX_SUGGESTED_PASSENGERS_PER_RIDE);
			}
			else {
				CommonLogger.d(TAG, "No suggested passenger to show - showing default state instead; slot " + (suggestedPassengerCountPos + 1) + "/" + MAX_SUGGESTED_PASSENGERS_PER_RIDE);
				
				List<SyvirelUserProfile> passengerProfiles = getPassengerProfiles();
				// If negotiated passengers exist, the rotation ends early; a passenger was just
				// shown, so canShowFurtherPassenger normally fails and update() falls through to
				// handlePassengers.
				if (passengerProfiles != null && passengerProfiles.size() > 0) {
					CommonLogger.d(TAG, "Done showing suggested passengers - not showing default state as passengers are available");
					this.shownTimeoutState = null;
					suggestedPassengerCountPos = 0;
					update();
					return false;
				}
				
				// Because the timeout is null here, setShownTimeoutState does not reset the
				// rotation, so the slot count and the shown map are kept.
				showNavigationView(State.Default, null, null);
			}
			
			// Restart state flagging
			this.shownTimeoutState = State.SuggestedPassenger;
			// The count advances even when Default was shown, so a slot with no ready avatar still
			// uses one of the six.
			suggestedPassengerCountPos++;
			handler.sendEmptyMessageDelayed(TimeoutType.SuggestedPassenger.ordinal(), SUGGESTED_PASSENGER_DISPLAY_DURATION);
		}
		else {
			CommonLogger.d(TAG, "Done showing suggested passengers");
			this.shownTimeoutState = null;
			suggestedPassengerCountPos = 0;
			// The shown map is kept, so the 5-minute gap still blocks an immediate new rotation.
			update();
			retval = false;
		}
		return retval;
	}

	private boolean showNextSuggestedPassenger() {
		// Returns true when something was shown
		boolean retval = true;
		Drawable drawable = triggerPassengerImageDownloadReturnNextForDisplay(true);
		if (drawable != null) {
			CommonLogger.i(TAG, "showing: suggested passenger");
			showNavigationView(State.SuggestedPassenger, null, drawable);
		}
		else {
			retval = false;
		}
		return retval;
	}
	
	/**
	 * Walks the suggested matches, skipping those with no user or id, those already shown, those
	 * without a custom avatar, and those whose URL is already downloading. An uncached avatar
	 * starts a download and is skipped; the first cached one becomes the result. The loop does not
	 * stop there, so one call can start several downloads.
	 */
	private Drawable triggerPassengerImageDownloadReturnNextForDisplay(final boolean markShown) {
		Drawable retval = null;
		SyvirelRideOffer rideOffer = getRideOffer();
		if (rideOffer != null) {
			List<SyvirelRideMatch> rideMatches = rideOffer.getRideMatches(SyvirelRideMatchCategory.Suggested);
			for (final SyvirelRideMatch match : rideMatches) {
				if (match.getRideSearchUser() != null && match.getRideSearchUserId() != null) {
					if (!shownSuggestedPassengers.containsKey(match.getRideSearchUserId())) {
						if (match.getRideSearchUser().hasCustomAvatar()) {
							final String url = match.getRideSearchUser().getAvatarMediumUrl();
							if (!downloadingAvatarUrls.contains(url)) {
								Drawable cachedImage = SyvirelSDKController.getInstance().getImageCache().getObjectForKey(url);
								if (cachedImage == null ) {
									// Start a download of the user's image. As soon as it is downloaded, passengers can be displayed.
									CommonLogger.d(TAG, "Avatar image downloading; match " + match.getRideSearchUserId());
									TaskImageGet task = new TaskImageGet(url)
									{
										@Override
										protected void onSuccess(BitmapDrawable result) {
											super.onSuccess(result);
											
											// Removing the URL from both lists lets a later call
											// download it again; success only fills the image
											// cache and does not show anything by itself.
											downloadingAvatarUrls.remove(url);
											downloadingAvatarTasks.remove(this);
											
											CommonLogger.d(TAG, "Avatar image downloaded; match " + match.getRideSearchUserId());
											SyvirelSDKController.getInstance().getImageCache().put(url, result);
										}

										@Override
										protected void onError(Throwable ex) {
											super.onError(ex);
											
											// After a failure no entry stays in the cache, so a
											// later pass starts a new download.
											downloadingAvatarUrls.remove(url);
											downloadingAvatarTasks.remove(this);
											
											CommonLogger.e(TAG, "Avatar image download failed; match " + match.getRideSearchUserId(), ex);
										}
									};
									downloadingAvatarUrls.add(url);
									downloadingAvatarTasks.add(task);
									task.execute();
									continue; // avoid assignment of retval below
								}
								// Only the first cached match is returned and marked; later cached
								// matches stay unmarked and can be used in later slots.
								if (retval == null) {
									retval = cachedImage;
									if (markShown) {
										shownSuggestedPassengers.put(match.getRideSearchUserId(), new Date());
									}
								}
							}
						}
					}
				}
			}
		}
		return retval;
	}
	
	/**
	 * Each negotiated match adds the passenger count of its search, and a count of 0 counts as 1.
	 * Example: counts of 2 and 0 give 3. The view is redrawn only when this total differs from the
	 * one last shown.
	 */
	private boolean handlePassengers() {
		// Returns true when passengers are available
		boolean retval = false;
		List<SyvirelRideMatch> passengers = getPassengers();
		if (passengers != null && passengers.size() > 0) {
			int numAvailablePassengers = 0;
			for (SyvirelRideMatch passenger : passengers) {
				if (passenger.getRideSearch().getNumPassengers() == 0) {
					numAvailablePassengers += 1;
				}
				else {
					numAvailablePassengers += passenger.getRideSearch().getNumPassengers();
				}
			}
			if (passengersShownAvailabilityCounter != numAvailablePassengers && numAvailablePassengers > 0) {
				CommonLogger.i(TAG, "showing: " + numAvailablePassengers + " passengers available");
				passengersShownAvailabilityCounter = numAvailablePassengers;
				showNavigationView(State.PassengersOnBoard, null, getPassengerProfiles());
			}
			retval = true;
		}
		return retval;
	}

	private List<SyvirelRideMatch> getPassengers() {
		SyvirelRideOffer rideOffer = getRideOffer();
		// Negotiated matches count as passengers; the result is null when there is no active ride
		// offer.
		List<? extends SyvirelRideMatch> rideMatches = rideOffer == null ? null : rideOffer.getRideMatches(SyvirelRideMatchCategory.Negotiated);
		return (List<SyvirelRideMatch>)rideMatches;
	}
	
	/**
	 * Returns one profile per negotiated match, in the same order; it is null without a ride offer
	 * and empty when there are no matches.
	 */
	private List<SyvirelUserProfile> getPassengerProfiles() {
		List<SyvirelUserProfile> retval = null;
		List<SyvirelRideMatch> rideMatches = getPassengers();
		if (rideMatches == null)
			retval = null;
		else {
			retval = new ArrayList<SyvirelUserProfile>();
			for (SyvirelRideMatch rideMatch : rideMatches) {
				retval.add(rideMatch.getRideSearchUser());
			}
		}
		return retval;
	}
	
	/**
	 * The click listener is attached on the first call only. switchStateTo redraws only when the
	 * state or the hash of the data changes. A positive timeout makes this state the timed one.
	 * Example: RideCreated with 10 arms an Update message in 10000 ms.
	 */
	private void showNavigationView(State state, Integer timeout, final Object data) {
		SyvirelNavigationView navigationView = (SyvirelNavigationView)this.logic.getApplication().getNavigationView();
		
		if (!navigationViewSetUp) {
			// Initial setup
			navigationView.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) {
					handleViewClicked();
				}
			});
			navigationViewSetUp = true;
		}
		
		if (state != State.PassengersOnBoard)
			passengersShownAvailabilityCounter = -1;
		
		// First switch state, then set timeout state
		navigationView.switchStateTo(state, data);
		setShownTimeoutState(timeout != null && timeout > 0 ? state : null, timeout);
		this.state = state;
	}
	
	/**
	 * Suggested, idle and default states open the route info popup only when there is a ride
	 * offer; RideCreated does nothing.
	 */
	protected void handleViewClicked() {
		SyvirelSDKFactory factory = this.getApplicationNegotiator().getFactory();
		
		switch (state) {
		case DefaultNotLoggedIn:
			CommonLogger.i(TAG, "action: user conversion");
			logic.getPopupManager().addImportantPopup(factory.createUserConversionPopup(null));
			break;
		case CarpoolRequestsDeactivated:
			CommonLogger.i(TAG, "action: carpool requests deactivated");
			logic.getPopupManager().addImportantPopup(factory.createActivateSyvirelPopup(null));
			break;
		case Idle1:
		case Idle2:
		case SuggestedPassenger:
		case Default:
			if (this.getRideOffer() != null) {
				CommonLogger.i(TAG, "action: default");
				logic.getPopupManager().addImportantPopup(factory.createRideRouteInfoPopup(null));
			}
			else {
				CommonLogger.i(TAG, "action: default / no ride");
			}
			break;
		case PassengersOnBoard:
			CommonLogger.i(TAG, "action: passengers");
			logic.getPopupManager().addImportantPopup(factory.createRideRouteInfoPopup(null));
			break;
		case RideCreated:
			CommonLogger.i(TAG, "action: (noaction)");
			break;
		}
	}
	
	/**
	 * A non-null timeout cancels a pending Update message, resets the suggested-passenger rotation
	 * along with its pending message and downloads, and schedules an Update only if the timeout is
	 * above 0; a null timeout only cancels the pending Update message.
	 */
	private void setShownTimeoutState(State state, Integer timeout) {
		this.shownTimeoutState = state;
		if (timeout != null) {
			CommonLogger.i(TAG, "setting timeout state: " + state + "; timeout " + timeout);
			handler.removeMessages(TimeoutType.Update.ordinal());
			resetSuggestedPassengers();
			if (timeout > 0) {
				handler.sendEmptyMessageDelayed(TimeoutType.Update.ordinal(), timeout * 1000);
			}
		}
		else {
			CommonLogger.d(TAG, "clearing timeout state: " + state);
			handler.removeMessages(TimeoutType.Update.ordinal());
		}
	}
	
	/**
	 * Invoked by the Update message and from update(); it clears the timer, then lets update()
	 * decide the state again.
	 */
	private void hideCurrentTimeoutState() {
		CommonLogger.d(TAG, "hiding timeout state " + state);
		setShownTimeoutState(null, null);
		update();
	}
	
	/**
	 * Clears all per-ride flags and timers, then shows Default or DefaultNotLoggedIn according to
	 * the current login state.
	 */
	public void reset() {
		// Clear logic
		setShownTimeoutState(null, null);
		rideCreatedWasShown = false;
		carpoolRequestDeactivatedWasShown = false;
		passengersShownAvailabilityCounter = -1;
		resetSuggestedPassengers();
		currentRideId = null;
		rideStartTimestamp = null;
		idle1WasShown = false;
		idle2WasShown = false;
		
		// Show default
		showNavigationView(SyvirelSDKController.getInstance().isLoggedIn() ? State.Default : State.DefaultNotLoggedIn, null, null);
	}
	
	/**
	 * Clearing the URL list together with cancelling the tasks lets the same avatars be requested
	 * again later.
	 */
	private void resetSuggestedPassengers() {
		// Not resetting cache - images can be reused
		shownSuggestedPassengers.clear();
		
		// Cancel existing tasks
		downloadingAvatarUrls.clear();
		for (TaskImageGet task : downloadingAvatarTasks) {
			task.cancel(true);
		}
		downloadingAvatarTasks.clear();
		
		suggestedPassengerCountPos = 0;
		handler.removeMessages(TimeoutType.SuggestedPassenger.ordinal());
	}
	
	public void cancelAllOperations() {
	}
	
	@Override
	public void userLoggedIn(SyvirelUserProfile userProfile) {
		update();
	}
	
	@Override
	public void userReLoggedIn(SyvirelUserProfile userProfile) {
		update();
	}
	
	@Override
	public void userLoggingOut() {
		// reset() already shows a default state; update() then works out the state from the
		// current login and ride data.
		reset();
		update();
	}
	
	@Override
	public void userLoggedOut() {
		reset();
		update();
	}
}
