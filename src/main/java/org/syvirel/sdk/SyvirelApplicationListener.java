package org.syvirel.sdk;

import java.util.List;

import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.sdk.popup.SyvirelPopup;

/**
 * Listener interface for callbacks from Syvirel SDK to user application.
 */
public interface SyvirelApplicationListener {

	/**
	 * Called if Syvirel system is (temporarily) disabled or enabled again.
	 * 
	 * @param disabled
	 */
	void syvirelDisabledStateChanged(boolean disabled);

	/**
	 * Called when a pop-up dialog is requested by syvirel.
	 * @param popup
	 */
	void showPopup(SyvirelPopup popup);

	/**
	 * Called when a user login is required by syvirel SDK.
	 */
	void syvirelLoginRequired();

	/**
	 * Called when the user takes a ride or offers a ride via Syvirel.
	 * 
	 * @param waypoints
	 *            - the waypoints for which route the the navigation should be started with
	 */
	void startSyvirelNavigation(List<SyvirelWaypoint> waypoints);

	/**
	 * Called whenever an update to an already active route occurs, e.g. a new match was accepted.
	 * 
	 * @param waypoints
	 *            - the waypoints for which route the the navigation should be updated with
	 */
	void updateSyvirelNavigation(List<SyvirelWaypoint> waypoints);

	/**
	 * Called when a new route was registered with syvirel, but not yet started, see {@link #routeStarted()} .
	 * 
	 * @param waypoints
	 *            - the list of waypoints created
	 */
	void routeCreated(List<SyvirelWaypoint> waypoints);

	/**
	 * Called when a new route was failed to created in syvirel, see {@link #routeCreated(List)} .
	 * 
	 * @param throwable
	 */
	void routeCreationError(Throwable throwable);

	/**
	 * Called when the route was resumed after an interruption.
	 * 
	 * @param waypoints
	 *            - the waypoints being routed
	 */
	void routeResumed(List<SyvirelWaypoint> waypoints);

	/**
	 * Called when the route was resumed after an interruption in syvirel, but fails with an exception.
	 * 
	 * @param pThrowable
	 */
	void routeResumeError(Throwable pThrowable);

	/**
	 * Called when the syvirel route was updated, e.g. new match found
	 * 
	 * @param waypoints
	 *            - the new route data
	 */
	void routeUpdated(List<SyvirelWaypoint> waypoints);

	/**
	 * Called when the syvirel route is could not be updated, see {@link #routeUpdated(List)}.
	 * 
	 * @param throwable
	 */
	void routeUpdateError(Throwable throwable);

	/**
	 * Called when the route was sucessfully started.
	 */
	void routeStarted();

	/**
	 * Called when the route was attempted to be started, but failed.
	 * 
	 * @param throwable
	 */
	void routeStartError(Throwable throwable);

	/**
	 * Called when the route was finished.
	 */
	void routeFinished();

	/**
	 * Called when finishing the route fails.
	 * 
	 * @param throwable
	 */
	void routeFinishError(Throwable throwable);

	/**
	 * Called when the routing location/position was update.
	 */
	void routeLocationUpdated();

	/**
	 * Called when an error occurs during routing location/position update.
	 * 
	 * @param throwable
	 */
	void routeLocationUpdateError(Throwable throwable);

	/**
	 * Called with the next offered user rides.
	 * 
	 * @param rides
	 */
	void nextUserRides(List<SyvirelRideOffer> rides);

	/**
	 * Called if information about the next offered user rides could not be retrieved, i.e. {@link #nextUserRides(List)}
	 * will not be called
	 * 
	 * @param throwable
	 */
	void nextUserRidesError(Throwable throwable);

	/**
	 * Called when user did login.
	 */
	void userDidLogin();
	
	/**
	 * Called when user did logout.
	 */
	void userDidLogout();

	/**
	 * Ask for a check whether the given {@link GeoCoordinate} will allow to start a route.
	 * 
	 * @param pCoordinate
	 * @return true if it is usable. otherwise false.
	 */
	boolean isCoordinateValidForRoute(GeoCoordinate pCoordinate);

}
