package org.syvirel.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelResourceIdHelper;
import org.syvirel.base.data.SyvirelGeoPos;
import org.syvirel.base.data.SyvirelRideBase;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelToken;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.data.filter.SyvirelRideFilter;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.rideoffer.TaskRideOfferCreateOrUpdate;
import org.syvirel.base.task.rideoffer.TaskRideOfferGetOwn;
import org.syvirel.base.task.rideoffer.TaskRideOfferLiveFinish;
import org.syvirel.base.task.rideoffer.TaskRideOfferLiveReroute;
import org.syvirel.base.task.rideoffer.TaskRideOfferLiveSetCurrentPos;
import org.syvirel.base.util.SyvirelUtils;
import org.syvirel.common.CommonConstants;
import org.syvirel.common.exception.ApplicationException;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.util.CommonDateUtils;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.control.core.SyvirelBaseControlContext;
import org.syvirel.sdk.core.SyvirelSDKBase;
import org.syvirel.sdk.core.SyvirelSDKConstants;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.sdk.core.SyvirelSDKLogic;
import org.syvirel.sdk.core.SyvirelSDKNotifier;
import org.syvirel.sdk.core.SyvirelSDKRideContext;
import org.syvirel.sdk.core.SyvirelWaypointInfo;
import org.syvirel.sdk.exception.SyvirelSDKError;

/**
 * The {@link SyvirelApplication} is intended to manage interaction with the SyvirelSDK and provide handy callbacks e.g. to
 * be used in navigation applications. The application class allows a client to manage multiple aspects of the users
 * lifecycle:
 * <ul>
 * <li>create, update, and finish routes or rides</li>
 * <li>fetch rides of a user</li>
 * </ul>
 * 
 */
public class SyvirelApplication extends SyvirelSDKBase {

	private final String TAG = Utils.getTag(this);

	private final Context mContext;
	private SyvirelApplicationListener mListener;
	private final SyvirelSDKFactory mFactory;
	
	private boolean mSuspended;
	private final InnerReceiver receiver;
	private final SyvirelSDKLogic mLogic;
	private final SyvirelApplicationNotifier mNegotiator;
	
	private View mNavigationView;
	
	private Date mLastCoordUpdate;
	
	private final List<AbstractSyvirelAPITask<?>> mExecutingTasks;
	private TaskRideOfferCreateOrUpdate mTaskCreateRideOffer;
	private TaskRideOfferLiveFinish mTaskRideOfferFinish;
	private TaskRideOfferLiveReroute mTaskRerouteRideOffer;
	private TaskRideOfferLiveSetCurrentPos mTaskRideOfferSetPosition;
	
	
	
	/**
	 * Static constructor for the {@link SyvirelApplication}. Always use this method to create a new SyvirelApplication
	 * instance as there is only one instance allowed!!!
	 * 
	 * 
	 * @param context The Application context needed by the SDK.
	 * @param listener The syvirel application listener. The listener will be notified about changes regarding the various syvirel functions.
	 * @param factory An implementation of the {@link SyvirelSDKFactory}. The factory is used to retrieve syvirel view components.
	 * @param logLevel The log level for the syvirel sdk. Values from {@link CommonLogger.LogLevel}.
	 * @return Returns the created {@link SyvirelApplication} instance.
	 */
	public static SyvirelApplication createSyvirelApplication(final Context context, final SyvirelApplicationListener listener, final SyvirelSDKFactory factory, final CommonLogger.LogLevel logLevel) {
		// The log level is set before construction so that the constructor's logging already uses
		// it.
		CommonConstants.LOG_LEVEL = logLevel;
		CommonLogger.setLogLevel(CommonConstants.LOG_LEVEL);
    	CommonLogger.d(Utils.getTag(SyvirelApplication.class), "Initializing SyvirelApplication");
    	SyvirelApplication app = new SyvirelApplication(context, listener, factory);
    	// The controller is given the instance only after construction has finished.
    	SyvirelSDKController.getInstance().setSDKApplication(app, app.mLogic, app.mNegotiator);
		return app;
	}

	protected SyvirelApplication(final Context context, final SyvirelApplicationListener listener, final SyvirelSDKFactory factory) {
        Assert.assertNotNull(context);
        Assert.assertNotNull(factory);
        
		mContext = context;
		mExecutingTasks = new ArrayList<AbstractSyvirelAPITask<?>>();
		mLogic = new SyvirelSDKLogic(this);
		receiver = new InnerReceiver();
		mLastCoordUpdate = null;
		mListener = listener;
		mNegotiator = new SyvirelApplicationNotifier(this, mLogic);
		mFactory = factory;
		this.initSyvirelSDKController(context);
		
		// The flag is set before calling suspend(), so suspend() returns at its guard and the
		// controller's suspend is not called here; the instance still starts suspended, and the
		// first resume() passes its guard.
		mSuspended = true;
		this.suspend();
	}

	SyvirelSDKFactory getFactory() {
		return mFactory;
	}
	
	SyvirelApplicationListener getListener(){
		return mListener;
	}
	
	SyvirelSDKLogic getLogic() {
		return mLogic;
	}

	private SyvirelRideOffer getRideOffer() {
		SyvirelSDKRideContext rideContext = mLogic.getContext().getActiveRideContext();
		return rideContext != null ? rideContext.getRideOffer() : null;
	}
	
	public void setListener(final SyvirelApplicationListener listener) {
		mListener = listener;
	}
	
	private void initSyvirelSDKController(final Context context) {
		// Only one instance may be created; a second construction fails this assertion before the
		// controller is created again.
		Assert.assertTrue("SyvirelApplication may only be created once", SyvirelBaseControlContext.isNullInstance());
		String name = null;
		try {
    		SyvirelResourceIdHelper resources = new SyvirelResourceIdHelper("");
    		int id = resources.getStringResourceId("syvirel_sdk_name");
    		if (id != 0) {
    			name = context.getString(id);
    		}
    	} catch(Exception ex) {
    		CommonLogger.w(TAG, "Could not retrieve syvirel sdk name", ex);
    	}
    	// This default applies both when the lookup throws and when it yields no id.
    	if (name == null) {
        	CommonLogger.w(TAG, "Could not retrieve syvirel sdk name - applying default");
        	name = "syvirel rentatec sdk";
    	}
    	
        try {
        	PackageInfo pi = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
        	// The version string has the form versionName/versionCode; "?/?" is used when the
        	// package cannot be found.
        	SyvirelSDKController.create(context, name, pi.versionName + "/" + pi.versionCode);
        } catch(PackageManager.NameNotFoundException ex) {
        	CommonLogger.e(TAG, "exception - using blank version name and code", ex);
        	SyvirelSDKController.create(context, name, "?/?");
        }
	}
	
	private void raiseException(SyvirelSDKError.ErrorCode errorCode) {
		CommonLogger.i(TAG, ">> raising error: raising " + errorCode.toString());
    	throw new ApplicationException(new SyvirelSDKError(errorCode));
	}

	private void precondCheckIfUserIsLoggedIn() {
		if (!this.isUserLoggedIn()) {
			CommonLogger.i(TAG, ">> precond failed: raising ErrorUserNotLoggedIn");
	    	throw new ApplicationException(new SyvirelSDKError(SyvirelSDKError.ErrorCode.ErrorUserNotLoggedIn));
		}
	}
	
	private void precondCheckMin2MandatoryWaypoints(final List<SyvirelWaypoint> waypoints) {
		// A null list counts as having too few mandatory waypoints.
		if (waypoints == null || SyvirelUtils.getMandatoryWaypoints(waypoints).size() < 2) {
			CommonLogger.i(TAG, ">> precond failed: raising ErrorTooFewMandatoryWaypoints");
	    	throw new ApplicationException(new SyvirelSDKError(SyvirelSDKError.ErrorCode.ErrorTooFewMandatoryWaypoints));
		}
	}

	private void precondCheckIfCarpoolRequestsAreEnabled() {
		if (!SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled()) {
			CommonLogger.i(TAG, ">> precond failed: raising ErrorCarpoolRequestsDisabled");
	    	throw new ApplicationException(new SyvirelSDKError(SyvirelSDKError.ErrorCode.ErrorCarpoolRequestsDisabled));
		}
	}

	private void precondCheckIfRouteIsAvailable() {
		if (this.getRideOffer() == null) {
			CommonLogger.i(TAG, ">> precond failed: raising ErrorNoActiveRoute");
	    	throw new ApplicationException(new SyvirelSDKError(SyvirelSDKError.ErrorCode.ErrorNoActiveRoute));
		}
	}
	
	/**
	 * @param context An application context.
	 * @return Returns true, if the syvirel app is installed.
	 * 
	 */
	public static boolean isSyvirelAppInstalled(final Context context) {
		return Utils.isAppInstalled(context, "org.syvirel.app");
	}

	/**
	 * @return Returns true, if the syvirel app is installed.
	 * 
	 */
	public boolean isSyvirelAppInstalled() {
		return isSyvirelAppInstalled(mContext);
	}

	/**
	 * @return 	Returns true, if the syvirel integration is disabled by the app.
	 * 
	 */
	public boolean isSyvirelIntegrationDisabled() {
		return SyvirelSDKController.getInstance().getSharedPreferences().isSyvirelSDKIntegrationDisabled();
	}
	
	/**
	 * @return The menu activity intent needed to trigger flincs menu activity.
	 * 
	 */
	public Intent getMenuActivityIntent() {
		return mFactory.getMenuActivityIntent();
	}
	
	/**
	 * @return The syvirel navigation view that should be used for navigation in the client app.
	 */
	public View getNavigationView() {
		// The view is created once through the factory and then cached, so later calls return the
		// same view.
		if (mNavigationView == null) {
			mNavigationView = mFactory.createNavigationView();
		}
		return mNavigationView;
	}
	
	/**
	 * Get the detail activity intent for a given ride ID. This returns the detail activity when the user is logged in
	 * or the menu activity otherwise.
	 * 
	 * @param identStr The ride ID.
	 * @return An intent to trigger the activity, or null if no ride ID is given.
	 * 
	 * @see SyvirelSDKController#isLoggedIn()
	 */
	public Intent getRideDetailActivityIntent(final String identStr) {
		if (identStr == null) {
			return null;
		}
		return SyvirelSDKController.getInstance().isLoggedIn() ?
				mFactory.getRideDetailActivityIntent(identStr) : mFactory.getMenuActivityIntent(identStr);
	}

	private void createRideOffer(final List<SyvirelWaypoint> waypoints) {
		CommonLogger.i(TAG, "creating ride with provided waypoints");
		SyvirelRideOffer rideOffer = new SyvirelRideOffer();
		mLogic.getContext().updateOfferFromContext(rideOffer, waypoints);
		// The departure date is the time of creation.
		rideOffer.setDepartureDate(new Date());
		// Only one create task runs at a time; starting a new one cancels the previous one.
		if (mTaskCreateRideOffer != null) {
			mTaskCreateRideOffer.cancel(true);
		}
		mTaskCreateRideOffer = new TaskRideOfferCreateOrUpdate(null, rideOffer, true) {
			@Override
			protected void onSuccess(final SyvirelRideOffer result) {
				super.onSuccess(result);
				mTaskCreateRideOffer = null;
				SyvirelRideOffer ride = result;
                CommonLogger.i(TAG, "ride offer " + ride.getIdent() + "/" + ride.getVersion() + " created");
				/* copy the tags of the given waypoints to the mandatory waypoints of the created ride;
				 * it is assumed that both lists have the same order
				 */
				List<SyvirelWaypoint> resultMandatoryWaypoints = ride.getMandatoryWaypoints();
				List<SyvirelWaypoint> givenMandatoryWaypoints = SyvirelUtils.getMandatoryWaypoints(waypoints);
				// The loop is bounded by both lists of mandatory waypoints, which are matched in order.
				for (int i=0; i<resultMandatoryWaypoints.size() && i<givenMandatoryWaypoints.size(); i++) {
					resultMandatoryWaypoints.get(i).setTag(givenMandatoryWaypoints.get(i).getTag());
				}

				mLogic.setActiveRideOffer(ride, null, null);
                CommonLogger.i(TAG, "ride offer set as active");
				mLogic.updateNavigationViewForRideCreation();
				mNegotiator.routeCreated(ride.getWaypoints());
			}
			@Override
			protected void onError(Throwable ex) {
				super.onError(ex);
				mTaskCreateRideOffer = null;
				CommonLogger.e(TAG, "ride creation failed");
				mNegotiator.routeCreationError(ex);
			}
		};
		mTaskCreateRideOffer.execute();
	}

	/**
	 * Create a new route as defined by the given list of waypoints. The waypoints should contain at least 2 mandatory
	 * waypoints with valid geo-locations.
	 * 
	 * If carpool requests are disabled, the given waypoints are stored as pending route and an
	 * {@link ApplicationException} is thrown.
	 * 
	 * 
	 * @param waypoints
	 *            The waypoints defining the new route to be created.
	 */
	public void createRoute(final List<SyvirelWaypoint> waypoints) {
		CommonLogger.i(TAG, "============================");
		// A null list fails here with a NullPointerException, before the waypoint precondition can
		// report ErrorTooFewMandatoryWaypoints.
		CommonLogger.i(TAG, "create route; waypoints (" + waypoints.size() + "):");
		for (SyvirelWaypoint wp : waypoints) {
			CommonLogger.i(TAG, "*#*#*# - " + wp);
		}
		CommonLogger.i(TAG, "============================");
		
		// Reset runs before the preconditions, so every call cancels running tasks and clears the
		// logic state, even one that then fails a check.
		reset();		
		precondCheckIfUserIsLoggedIn();
		precondCheckMin2MandatoryWaypoints(waypoints);
		try {
			precondCheckIfCarpoolRequestsAreEnabled();
		} catch (ApplicationException ex) {
			mLogic.updateNavigationViewForRideCreation();
			mLogic.storeWaypointsAsPendingRoute(waypoints);
			throw ex;
		}
		
		CommonLogger.i(TAG, "creating route, waypoints (" + waypoints.size() + "):");
		for (SyvirelWaypoint wp : waypoints) {
			CommonLogger.i(TAG, "*#*#*# - " + wp);
		}
		createRideOffer(waypoints);
	}

	/**
	 * Resume a route defined by a list of waypoints.
	 * In contrast to {@link #createRoute(List)} this implementation checks whether the current active route is a super set of the given waypoints.
	 * In case it is not, everything is reset and the route is resumed from the given waypoints.
	 * 
	 * 
	 * @param waypoints
	 *            The waypoints defining the route to resume.
	 */
	public void resumeRoute(final List<SyvirelWaypoint> waypoints) {
		// A null list is ignored without any error or notification.
		if (waypoints != null) {
			CommonLogger.i(TAG, "============================");
			CommonLogger.i(TAG, "resume route; waypoints (" + waypoints.size() + "):");
			for (SyvirelWaypoint wp : waypoints) {
				CommonLogger.i(TAG, "*#*#*# - " + wp);
			}
			CommonLogger.i(TAG, "============================");
			
			List<SyvirelWaypoint> list = waypoints;
			
			precondCheckIfUserIsLoggedIn();
			precondCheckMin2MandatoryWaypoints(list);
			if (!SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled()) {
				CommonLogger.i(TAG, "resume route - carpool requests disabled");
			}

			// If the active ride already covers the waypoints, nothing is reset and only the
			// resume is reported.
			if (mLogic.isActiveRideSuperSetOfWaypoints(list)) {
				mNegotiator.routeResumed(list);
            } else {
            	//fallback to re-creation
            	reset();
            	CommonLogger.i(TAG, "resuming route");
            	if (mLogic.resumeRoute(list, true)) {
            		mNegotiator.routeResumed(list);
            	} else {
					// If carpool requests are disabled, this throws ErrorCarpoolRequestsDisabled
					// first; otherwise the resume failure is reported as
					// ErrorResumeNotPossibleRideCreated.
					precondCheckIfCarpoolRequestsAreEnabled();
					raiseException(SyvirelSDKError.ErrorCode.ErrorResumeNotPossibleRideCreated);
            	}
            }
		}
	}

	/**
	 * Update an existing route defined by a list of waypoints.
	 * 
	 * @param waypoints
	 *            The waypoints defining the route to be updated.
	 */
	public void updateRoute(final List<SyvirelWaypoint> waypoints) {
		CommonLogger.i(TAG, "============================");
		CommonLogger.i(TAG, "update route; waypoints (" + waypoints.size() + "):");
		for (SyvirelWaypoint wp : waypoints) {
			CommonLogger.i(TAG, "*#*#*# - " + wp);
		}
		CommonLogger.i(TAG, "============================");

		precondCheckIfUserIsLoggedIn();
		precondCheckMin2MandatoryWaypoints(waypoints);
		if (!SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled()) {
			CommonLogger.i(TAG, "update route - carpool requests disabled");
			// With carpool requests disabled and no active ride, the waypoints become the pending
			// route and the call fails; with an active ride the update goes ahead.
			if (this.getRideOffer() == null) {
				mLogic.storeWaypointsAsPendingRoute(waypoints);
				raiseException(SyvirelSDKError.ErrorCode.ErrorCarpoolRequestsDisabled);
				return;
			}
		}
		precondCheckIfRouteIsAvailable();

		// True means the route must be rerouted on the server; false means the logic handled the
		// change itself and no task is started.
		if (mLogic.adoptRouteFromWaypoints(waypoints)) {
			//reroute necessary
			SyvirelRideOffer ride = this.getRideOffer();
            CommonLogger.i(TAG, "performing reroute " + ride.getIdent() + "/" + ride.getVersion());
			if (mTaskRerouteRideOffer != null) {
				mTaskRerouteRideOffer.cancel(true);
			}
			mTaskRerouteRideOffer = new TaskRideOfferLiveReroute(null, ride.getIdent(), waypoints) {
				@Override
				protected void onSuccess(Void result) {
					super.onSuccess(result);
					mTaskRerouteRideOffer = null;
					CommonLogger.i(TAG, "ride offer " + ride.getIdent() + " route updated");
					mNegotiator.routeUpdated(waypoints);
				}
				@Override
				protected void onError(Throwable ex) {
					super.onError(ex);
					mTaskRerouteRideOffer = null;
					CommonLogger.e(TAG, "route update failed");
					mNegotiator.routeUpdateError(ex);
				}
			};
			mTaskRerouteRideOffer.execute();
		} else {
			CommonLogger.i(TAG, "update route: new via points detected; user was prompted or auto-handled");
		}
	}

	/**
	 * Starts the route last set using a call to {@link #createRoute(List)} or
	 * {@link #resumeRoute(List)}. An {@link ApplicationException} is thrown if the
	 * user is not logged in or if there is no route to be started.
	 * 
	 * 
	 * 
	 */
	public void startRoute() {
		CommonLogger.i(TAG, "***");
		// Activation comes first, so a pending route from createRoute or updateRoute becomes the
		// active ride before the route check below.
		mLogic.activatePendingRideOffer();
		CommonLogger.i(TAG, "start route - begin precondition check");
		precondCheckIfUserIsLoggedIn();
		if (!SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled()) {
			CommonLogger.i(TAG, "start route - carpool requests disabled");
			if (this.getRideOffer() == null) {
				raiseException(SyvirelSDKError.ErrorCode.ErrorCarpoolRequestsDisabled);
				return;
			} else {
				mLogic.updateNavigationViewForRideCreation();
			}
		}
		precondCheckIfRouteIsAvailable();
		mNegotiator.routeStarted();
	}

	/**
	 * Stops tracking of all waypoints. Calling this method is essential in case the user did not give a reference
	 * to a new destination.
	 * If the method is called in case of a running live ride, the ride will be finished on the server.
	 * 
	 */
	public void finishRoute() {
		CommonLogger.i(TAG, "============================");
		CommonLogger.i(TAG, "finish route");
		CommonLogger.i(TAG, "============================");
		
		precondCheckIfUserIsLoggedIn();
		if (!SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled()) {
			CommonLogger.i(TAG, "finish route - carpool requests disabled");
			// With carpool requests disabled and no ride offer, the logic is reset and the
			// call fails.
			if (this.getRideOffer() == null) {
				mLogic.reset();
				raiseException(SyvirelSDKError.ErrorCode.ErrorCarpoolRequestsDisabled);
				return;
			}
		}
		try {
			precondCheckIfRouteIsAvailable();
		} catch (ApplicationException ex) {
			//just reset
			CommonLogger.i(TAG, "finish route - route precondition failed");
			mLogic.reset();
			return;
		}
		
		SyvirelRideOffer ride = this.getRideOffer();
		
        CommonLogger.i(TAG, "finishing route " + ride.getIdent() + "/" + ride.getVersion());

        if (mTaskRideOfferFinish != null) {
			mTaskRideOfferFinish.cancel(true);
        }
        mTaskRideOfferFinish = new TaskRideOfferLiveFinish(null, ride.getIdent()) {
			@Override
			protected void onSuccess(Void result) {
				super.onSuccess(result);
				mTaskRideOfferFinish = null;
				CommonLogger.i(TAG, "ride offer " + ride.getIdent() + " finished");
				// Success and error end the same way: the route is reported finished and the state
				// reset, even if the server did not finish the ride.
				mNegotiator.routeFinished();
				mLogic.reset();
			}
			@Override
			protected void onError(Throwable ex) {
				super.onError(ex);
				mTaskRideOfferFinish = null;
				CommonLogger.e(TAG, "failed to finish ride");
				mNegotiator.routeFinished();
				mLogic.reset();
			}
        };
        mTaskRideOfferFinish.execute();
	}
	
	/**
	 * Notify that the given waypoint of the current route has been reached.
	 * 
	 * @param waypoint The reached waypoint.
	 */
	public void waypointReached(final SyvirelWaypoint waypoint) {
		CommonLogger.i(TAG, "============================");
		CommonLogger.i(TAG, "waypoint reached: " + waypoint);
		CommonLogger.i(TAG, "============================");
		
		precondCheckIfUserIsLoggedIn();
		// The route check applies only when carpool requests are enabled; otherwise the waypoint
		// goes to the logic even without an active ride.
		if (SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled()) {
			precondCheckIfRouteIsAvailable();
		}
		
		mLogic.waypointReached(waypoint);
	}
	
	/**
	 * Update the location of the current ride/route. Updates are transmitted at most once per active beat interval
	 * and only if the ride is live navigated and not blocked for requests.
	 * 
	 * @param location The new location for the ride.
	 * @return Returns true if the location update was transmitted to the server.
	 */
	public boolean updateRouteLocation(final GeoCoordinate location) {
		CommonLogger.i(TAG, "============================");
		CommonLogger.i(TAG, "update route location: " + location);
		CommonLogger.i(TAG, "============================");
		
		boolean result = false;
		// Throttle: the threshold is now minus the beat frequency in seconds. For example, with a
		// frequency of 30, a last update at 12:00:00 and a call at 12:00:20, the threshold is
		// 11:59:50, so the update is dropped; a call at 12:00:40 gives 12:00:10 and goes through.
		Date lastPollThreshold = CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), -SyvirelSDKConstants.DEFAULT_ACTIVE_BEAT_EXECUTION_FREQUENCY);
		if (mLastCoordUpdate != null && mLastCoordUpdate.after(lastPollThreshold)) {
			CommonLogger.d(TAG, "ignore geo location update - next beat not requested");
			return result;
		}
		SyvirelRideOffer syvirelRideOffer = this.getRideOffer();
		if (syvirelRideOffer != null && !syvirelRideOffer.isBlockedForRequests() && syvirelRideOffer.isLiveNavigation()) {
			CommonLogger.d(TAG, "external GPS location update triggered; pos " + location);
			// The timestamp is taken before transmitting, so a transmission that throws or fails
			// still uses up the current beat interval.
			mLastCoordUpdate = new Date();
			result = this.transmitLocation(location);
		} else {
			CommonLogger.v(TAG, "ride has not been started for live navigation or is blocked for requests. Ignoring GPS update");
		}
		
		return result;
	}
	
	private boolean transmitLocation(GeoCoordinate location) {
		boolean success = false;
		CommonLogger.i(TAG, "***");
		precondCheckIfUserIsLoggedIn();
		if (!SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled()) {
			CommonLogger.i(TAG, "transmit location - carpool requests disabled");
			if (this.getRideOffer() == null) {
				raiseException(SyvirelSDKError.ErrorCode.ErrorCarpoolRequestsDisabled);
				return success;
			}
		}
		precondCheckIfRouteIsAvailable();

		if (mTaskRideOfferSetPosition != null) {
			// Only one position update may run at a time; a second one fails here until the
			// running task's callback clears the field.
			raiseException(SyvirelSDKError.ErrorCode.ErrorLocationUpdateStillRunning);
		}
		
		SyvirelRideOffer syvirelRideOffer = this.getRideOffer();
        CommonLogger.d(TAG, "Updating current location of ride " + syvirelRideOffer.getIdent() + " to " + location);
		if (mTaskRideOfferSetPosition != null) {
			mTaskRideOfferSetPosition.cancel(true);
		}
		mTaskRideOfferSetPosition = new TaskRideOfferLiveSetCurrentPos(null,
				syvirelRideOffer.getIdent(), new SyvirelGeoPos(location)) {
			@Override
			protected void onSuccess(Void result) {
				super.onSuccess(result);
				mTaskRideOfferSetPosition = null;
				mNegotiator.routeLocationUpdated();
			}
			@Override
			protected void onError(Throwable ex) {
				super.onError(ex);
				mTaskRideOfferSetPosition = null;
				mNegotiator.routeLocationUpdateError(ex);
			}
		};
		mTaskRideOfferSetPosition.execute();
		// True means the task was started, not that the server accepted the position; that outcome
		// arrives through routeLocationUpdated or routeLocationUpdateError.
		success = true;
		return success;
	}
	
	/**
	 * Query the active rides of the user departing between one hour ago and three hours from now. The listener
	 * methods {@link SyvirelApplicationListener#nextUserRides(List)} or
	 * {@link SyvirelApplicationListener#nextUserRidesError(Throwable)} are called on success
	 * and on error respectively.
	 * 
	 * @throws ApplicationException
	 *             if the user is not logged in
	 * 
	 */
	public void fetchUsersNextRides() throws ApplicationException {
		CommonLogger.i(TAG, "============================");
		CommonLogger.i(TAG, "fetch user's next rides");
		CommonLogger.i(TAG, "============================");
		
		precondCheckIfUserIsLoggedIn();

		final SyvirelRideFilter filter = new SyvirelRideFilter();
		Date now = new Date();
		// The window runs from one hour ago to three hours ahead; for example, at 10:00 it is
		// 09:00 to 13:00.
		Date departingAfter = CommonDateUtils.dateByAddingTimeIntervalInSeconds(now, -(60*60*1));
		Date departingBefore = CommonDateUtils.dateByAddingTimeIntervalInSeconds(now, 60*60*3);
		filter.setDepartingAfter(departingAfter);
		filter.setDepartingBefore(departingBefore);
        CommonLogger.i(TAG, "query next rides; range from " + filter.getDepartingAfter() + " to " + filter.getDepartingBefore());
 
		TaskRideOfferGetOwn taskGetNextRides = new TaskRideOfferGetOwn(null, filter, null) {
            @Override
            protected void onSuccess(List<SyvirelRideOffer> result) {
                super.onSuccess(result);
				mExecutingTasks.remove(this);

				// we need a copy to assure the listener is not crashing because of concurrent modification
				List<SyvirelRideOffer> nextRides = new ArrayList<SyvirelRideOffer>(result.size());
				for (SyvirelRideOffer ride : result) {
					// The window is applied again to the result with exclusive bounds, so a ride
					// departing exactly at either bound is dropped, as are inactive rides.
					if (!ride.isActive()
							|| !filter.getDepartingAfter().before(ride.getDepartureDate())
							|| !filter.getDepartingBefore().after(ride.getDepartureDate())) {
						continue;
					}
					// Rides already under live navigation are left out of the next-rides list.
					if (!ride.isLiveNavigation()) {
						nextRides.add(ride);
					}
				}
				// The listener gets the rides sorted by departure date, and the list may be empty.
				Collections.sort(nextRides, new SyvirelRideBase.DepartureDateComparator());
				if (mListener != null) {
					CommonLogger.d( TAG, ">> notifying nextUserRides");
					mListener.nextUserRides(nextRides);
				} else {
					CommonLogger.w(TAG, ">> listener is null - NOT notifying nextUserRides");
				}
            }
            @Override
            protected void onError(Throwable ex) {
                super.onError(ex);
				mExecutingTasks.remove(this);
				if (mListener != null) {
					CommonLogger.d( TAG, ">> notifying nextUserRidesError");
					mListener.nextUserRidesError(ex);
				} else {
					CommonLogger.w(TAG, ">> listener is null - NOT notifying nextUserRidesError");
				}
            }
        };
        // The task is tracked so that reset() can cancel it; both callbacks remove it again.
        mExecutingTasks.add(taskGetNextRides);
        taskGetNextRides.execute();		
	}

	/**
	 * @return True if a current active route exists.
	 * 
	 */
	public boolean hasActiveRide() {
		return this.getRideOffer() != null;
	}
	
	
	/**
	 * @return Whether there is a pending route
	 */
	public boolean hasPendingRoute() {
		return mLogic.hasPendingRoute();
	}

	/**
	 * Suspend the SyvirelSDK.
	 * 
	 */
	public void suspend() {
		// Only the flag change is guarded, which keeps suspend idempotent; the controller call
		// runs outside the lock.
		synchronized (this) {
			if (mSuspended) {
				CommonLogger.d(TAG, "ignoring suspend call as syvirel is suspended");
				return;
			}
			mSuspended = true;
		}

		CommonLogger.i(TAG, "suspending syvirel");
		SyvirelSDKController controller = SyvirelSDKController.getInstance();
		controller.suspend();
	}

	/**
	 * Resume the SyvirelSDK. Triggers an auto-login if the user is not logged in, an event update otherwise.
	 * 
	 * 
	 */
	public void resume() {
		// Guarded like suspend(), so repeated resume calls reach the controller only once per
		// suspend.
		synchronized (this) {
			if (!mSuspended) {
				CommonLogger.d(TAG, "ignoring resume call as syvirel is not suspended");
				return;
			}
			mSuspended = false;
		}

		CommonLogger.i(TAG, "resuming syvirel");
		SyvirelSDKController controller = SyvirelSDKController.getInstance();
		controller.resume();
		// After resuming, a logged-out user gets an auto-login attempt; a logged-in user gets an
		// event update.
		if (!controller.isLoggedIn()) {
			performAutoLogin();
		} else {
			SyvirelSDKNotifier.performEventUpdate(false);
		}
	}
	
	/**
	 * Reset everything, cancel all ongoing operations.
	 * 
	 */
	public void reset() {
        CommonLogger.i(TAG, "resetting...");
		mLogic.reset();
		receiver.cancelAllOperations();
	}

	/**
	 * Check whether the user is currently logged in.
	 * 
	 */
	public boolean isUserLoggedIn() {
		SyvirelSDKController controller = SyvirelSDKController.getInstance();
		// Only the LoggedIn state counts as logged in.
		return controller.getAppState() == SyvirelBaseControlContext.AppState.LoggedIn;
	}

	/**
	 * Perform an automatic login if a username and a refresh token are stored.
	 * 
	 * @return True, if the auto login was triggered, false otherwise.
	 */
	private boolean performAutoLogin() {
		boolean triggered = false;
		SyvirelSDKController controller = SyvirelSDKController.getInstance();
		String username = controller.getUserData().getUsername();
		SyvirelToken token = controller.getUserData().getToken();
		if (username != null && token != null) {
			String refreshToken = token.getRefreshToken();
			// Auto-login needs a non-empty username and a non-empty refresh token; the login is
			// started with a null second argument.
			if (username.length() > 0 && token != null && refreshToken.length()>0) {
		        CommonLogger.i(TAG, "triggering auto-login...");
				triggered = controller.performLogin(username, null);
			}
		}
		return triggered;
	}
	
	/**
	 * Flag indicating that the syvirel application is in suspended state.
	 * @return -TRUE- iff suspended.
	 */
	public boolean isSuspended() {
		return mSuspended;
	}
	
	/**
	 * @return False if the user disabled carpool requests (Ride creation), true otherwise.
	 */
	public boolean isCarpoolRequestsEnabled() {
		return SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled();
	}
	
	///////////////////////////////
	// inner classes
	///////////////////////////////
	
	public class InnerReceiver extends SyvirelSDKBase {

		public void cancelAllOperations() {
            CommonLogger.i(TAG, "cancelling...");

			// Each field is cleared after cancelling, so later callers do not cancel the same task
			// twice.
			if (mTaskCreateRideOffer != null) {
				mTaskCreateRideOffer.cancel(true);
				mTaskCreateRideOffer = null;
			}
			if (mTaskRerouteRideOffer != null) {
				mTaskRerouteRideOffer.cancel(true);
				mTaskRerouteRideOffer = null;
			}
			if (mTaskRideOfferFinish != null) {
				mTaskRideOfferFinish.cancel(true);
				mTaskRideOfferFinish = null;
			}
			if (mTaskRideOfferSetPosition != null) {
				mTaskRideOfferSetPosition.cancel(true);
				mTaskRideOfferSetPosition = null;
			}
			for (AbstractSyvirelAPITask<?> task : mExecutingTasks) {
				task.cancel(true);
			}
			mExecutingTasks.clear();
        }

		public void activeRideOfferChangedFromMenu(SyvirelRideOffer rideOffer, HashSet<SyvirelWaypointInfo> viaWaypointUpdates) {
            mNegotiator.startSyvirelNavigation(rideOffer, viaWaypointUpdates);
		}
		
		public void performLogin() {
            CommonLogger.w(TAG, "login required");
			// Any login requirement resets all state first; the user is prompted only if no
			// auto-login could be started.
			SyvirelApplication.this.reset();
			if (!performAutoLogin()) {
				mNegotiator.syvirelLoginRequired();
			}
		}

		public void userLoggedIn(SyvirelUserProfile userProfile) {
			SyvirelApplication.this.reset();
			mNegotiator.userDidLogin();
		}

		public void userReLoggedIn(SyvirelUserProfile userProfile) {
			// Unlike userLoggedIn, a re-login does not reset, so the active route and running
			// tasks are kept.
			mNegotiator.userDidLogin(); //handle successful re-login similar to login
		}

		/**
		 * State is reset both when logout starts and when it completes.
		 */
		public void userLoggingOut() {
			SyvirelApplication.this.reset();
		}

		public void userLoggedOut() {
			SyvirelApplication.this.reset();
			mNegotiator.userDidLogout();
		}

		public void userLoginFailed(Throwable ex) {
			// A failed login does not reset state; it only asks for a login.
			mNegotiator.syvirelLoginRequired();
		}

	}
	
}
