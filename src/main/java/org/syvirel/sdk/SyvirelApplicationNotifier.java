/*
 * Relays each SDK event to the application's listener, logging at debug level when it forwards and
 * at warning level when it drops. The listener is fetched from SyvirelApplication on every call,
 * never cached, so it can be set, swapped or cleared at any time; a null listener means the event
 * is silently lost. Most methods pass their arguments through unchanged. A few do more: the
 * navigation start derives and trims its waypoints, the navigation update logs the whole route
 * first, route creation hands over a copy of the list, and the coordinate check falls back to
 * true.
 */
package org.syvirel.sdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.sdk.core.SyvirelSDKLogic;
import org.syvirel.sdk.core.SyvirelSDKRideContext;
import org.syvirel.sdk.core.SyvirelWaypointInfo;
import org.syvirel.sdk.popup.SyvirelPopup;
import org.syvirel.sdk.util.SyvirelSDKUtils;

public class SyvirelApplicationNotifier implements SyvirelApplicationListener {
   
   /**
    * Per-instance log tag, used for every forwarding and drop message below.
    */
   private final String TAG = Utils.getTag(this);

   /**
    * Source of both the current listener and the factory; it is queried on every call rather than
    * read once.
    */
   private final SyvirelApplication mApplication;
   /**
    * Only used by internalSetActiveRideOfferFromSyvirelMenu; the ride context in
    * updateSyvirelNavigation is reached through mApplication instead.
    */
   private final SyvirelSDKLogic mLogic;

   public SyvirelApplicationNotifier(SyvirelApplication application, SyvirelSDKLogic logic) {
      mApplication = application;
      mLogic = logic;
   }

   /**
    * Delegates each call, so callers always get whatever factory the application holds at that
    * moment.
    */
   public SyvirelSDKFactory getFactory() {
      return mApplication.getFactory();
   }

   @Override
   public void syvirelDisabledStateChanged(boolean disabled) {
      // Same pattern as every callback below: read the listener now, forward if present, otherwise
      // log and return without any error.
      SyvirelApplicationListener listener = mApplication.getListener();
      if (listener != null) {
         CommonLogger.d(TAG, ">> notifying syvirelDisabledStateChanged: " + disabled);
         listener.syvirelDisabledStateChanged(disabled);
      }
      else {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying startSyvirelNavigation");
      }
   }

   @Override
   public void showPopup(SyvirelPopup popup) {
      SyvirelApplicationListener listener = mApplication.getListener();
      if (listener != null) {
         CommonLogger.d(TAG, ">> notifying showPopup");
         listener.showPopup(popup);
      }
      else {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying showPopup");
      }
   }
   
   @Override
   public void syvirelLoginRequired() {
      SyvirelApplicationListener listener = mApplication.getListener();
      if (listener != null) {
         CommonLogger.d(TAG, ">> notifying syvirelLoginRequired");
         listener.syvirelLoginRequired();
      }
      else {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying syvirelLoginRequired");
      }
   }

   /**
    * This list-only variant always throws a RuntimeException, so SDK code must go through the
    * overload that takes a ride offer and waypoint infos.
    */
   @Override
   public void startSyvirelNavigation(List<SyvirelWaypoint> pWaypoints) {
      //no use any more
      throw new RuntimeException("use startSyvirelNavigation(SyvirelRideOffer, Set<SyvirelWaypointInfo>) instead!");
   }

   /**
    * Builds the listener's waypoint list from the ride offer and the set of waypoint infos, then
    * strips the first entry. For example, if the utility yields four waypoints, the listener
    * receives three; an empty result is forwarded as an empty list.
    */
   public void startSyvirelNavigation(SyvirelRideOffer rideOffer, Set<SyvirelWaypointInfo> waypointInfos) {
      List<SyvirelWaypoint> waypoints = SyvirelSDKUtils.getWaypointsApplicableForRouting(rideOffer, waypointInfos);
      // The size check keeps remove(0) from throwing IndexOutOfBoundsException when no waypoints
      // are applicable.
      if (waypoints.size() > 0) {
         //remove start position
         waypoints.remove(0);
      }
      CommonLogger.i(TAG, "starting syvirel navigation with waypoints ("+waypoints.size()+"):");
      for (SyvirelWaypoint wp : waypoints) {
         CommonLogger.i(TAG, "*#*#*# - " + wp);
      }
      // Waypoints are computed and logged even when no listener is registered; only the
      // notification itself is skipped.
      SyvirelApplicationListener listener = mApplication.getListener();
      if (listener != null) {
         CommonLogger.d(TAG, ">> notifying startSyvirelNavigation");
         listener.startSyvirelNavigation(waypoints);
      }
      else {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying startSyvirelNavigation");
      }
   }

   @Override
   public void updateSyvirelNavigation(List<SyvirelWaypoint> waypoints) {
      CommonLogger.i(TAG, "============================");
      CommonLogger.i(TAG, "NEW ROUTE (OUTBOUND; "+waypoints.size()+"):");
      for (SyvirelWaypoint wp : waypoints) {
         CommonLogger.i(TAG, "*#*#*# - " + wp);
      }
      {
       // The active ride context is read through the application's logic; when no ride is active,
       // the full-info dump is skipped and only the waypoint list is logged.
       SyvirelSDKRideContext ridectx = mApplication.getLogic().getContext().getActiveRideContext();
       if (ridectx!=null) {
         CommonLogger.i(TAG, "full info:");
         ridectx.printToLog();
       }
      }
      CommonLogger.i(TAG, "============================");
      SyvirelApplicationListener listener = mApplication.getListener();
      if (listener != null) {
         CommonLogger.d(TAG, ">> notifying updateSyvirelNavigation");
         listener.updateSyvirelNavigation(waypoints);
      }
      else {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying updateSyvirelNavigation");
      }
   }

   @Override
   public void routeCreated(List<SyvirelWaypoint> waypoints) {
      SyvirelApplicationListener listener = mApplication.getListener();
      if (listener != null) {
         CommonLogger.d(TAG, ">> notifying routeCreated");
         // Unlike the other callbacks, this one hands the listener a new ArrayList copy, so the
         // listener can change its list without touching the caller's. A null list throws here,
         // but only when a listener is present.
         listener.routeCreated(new ArrayList<SyvirelWaypoint>(waypoints));
      }
      else {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeCreated");
      }
   }

   @Override
   public void routeCreationError(Throwable pThrowable) {
      // Error callbacks forward the throwable unchanged, including null, and never rethrow it.
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener != null)
      {
         CommonLogger.d(TAG, ">> notifying routeCreationError");
         pListener.routeCreationError(pThrowable);
      }
      else
      {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeCreationError");
      }
   }

   @Override
   public void routeResumed(List<SyvirelWaypoint> pWaypoints) {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener != null) {
         CommonLogger.d(TAG, ">> notifying routeResumed");
         pListener.routeResumed(pWaypoints);
      }
      else {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeResumed");
      }
   }

   @Override
   public void routeResumeError(Throwable pThrowable) {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener != null)
      {
         CommonLogger.d(TAG, ">> notifying routeResumeError");
         pListener.routeResumeError(pThrowable);
      }
      else
      {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeResumeError");
      }
   }

   @Override
   public void routeUpdated(List<SyvirelWaypoint> pWaypoints) {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener!=null)
      {
         CommonLogger.d(TAG, ">> notifying routeUpdated");
         pListener.routeUpdated(pWaypoints);
      }
      else
      {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeUpdated");
      }
   }

   @Override
   public void routeUpdateError(Throwable pThrowable) {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener!=null)
      {
         CommonLogger.d(TAG, ">> notifying routeUpdateError");
         pListener.routeUpdateError(pThrowable);
      }
      else
      {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeUpdateError");
      }
   }

   @Override
   public void routeStarted() {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener != null) {
         CommonLogger.d(TAG, ">> notifying routeStarted");
         pListener.routeStarted();
      }
      else {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeStarted");
      }
   }

   @Override
   public void routeStartError(Throwable pThrowable) {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener!=null)
      {
         CommonLogger.d(TAG, ">> notifying routeStartError");
         pListener.routeStartError(pThrowable);
      }
      else
      {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeStartError");
      }
   }

   @Override
   public void routeFinished() {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener != null) {
         CommonLogger.d(TAG, ">> notifying routeFinished");
         pListener.routeFinished();
      }
      else {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeFinished");
      }
   }
   
   @Override
   public void routeFinishError(Throwable pThrowable) {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener!=null)
      {
         CommonLogger.d(TAG, ">> notifying routeFinishError");
         pListener.routeFinishError(pThrowable);
      }
      else
      {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeFinishError");
      }
   }

   @Override
   public void routeLocationUpdated() {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener!=null)
      {
         CommonLogger.d(TAG, ">> notifying routeLocationUpdated");
         pListener.routeLocationUpdated();
      }
      else
      {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeLocationUpdated");
      }
   }

   @Override
   public void routeLocationUpdateError(Throwable pThrowable) {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener!=null)
      {
         CommonLogger.d(TAG, ">> notifying routeLocationUpdateError");
         pListener.routeLocationUpdateError(pThrowable);
      }
      else
      {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying routeLocationUpdateError");
      }
   }

   @Override
   public void nextUserRides(List<SyvirelRideOffer> rides) {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener!=null)
      {
         CommonLogger.d(TAG, ">> notifying nextUserRides");
         pListener.nextUserRides(rides);
      }
      else
      {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying nextUserRides");
      }
   }

   @Override
   public void nextUserRidesError(Throwable pThrowable) {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener != null)
      {
         CommonLogger.d(TAG, ">> notifying nextUserRidesError");
         pListener.nextUserRidesError(pThrowable);
      }
      else
      {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying nextUserRidesError");
      }
   }
   
   @Override
   public void userDidLogin() {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener != null) {
         CommonLogger.d(TAG, ">> notifying userDidLogin");
         pListener.userDidLogin();
      }
      else {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying userDidLogin");
      }
   }
   
   @Override
   public void userDidLogout() {
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener != null) {
         CommonLogger.d(TAG, ">> notifying userDidLogout");
         pListener.userDidLogout();
      }
      else {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying userDidLogout");
      }
   }

   @Override
   public boolean isCoordinateValidForRoute(GeoCoordinate pCoordinate) {
      // With no listener, every coordinate counts as valid, so a missing listener never blocks
      // starting a route.
      boolean lResult = true;
      SyvirelApplicationListener pListener = mApplication.getListener();
      if (pListener != null)
      {
         CommonLogger.d(TAG, ">> notifying isCoordinateValidForRoute");
         // The listener's answer replaces the default; any exception it throws reaches the caller.
         lResult = pListener.isCoordinateValidForRoute(pCoordinate);
      }
      else
      {
         CommonLogger.w(TAG, ">> listener is null - NOT notifying isCoordinateValidForRoute");
      }
      return lResult;
   }

   /**
    * Thin pass-through to the SDK logic; the boolean result is whatever
    * setActiveRideOfferFromSyvirelMenu reports, and the start time and waypoint set are handed
    * over untouched.
    */
   public boolean internalSetActiveRideOfferFromSyvirelMenu(SyvirelRideOffer rideOffer, Date startAt, HashSet<SyvirelWaypointInfo> waypointInfos) {
      return mLogic.setActiveRideOfferFromSyvirelMenu(rideOffer, startAt, waypointInfos);
   }

}
