/*
 * Connects the carpool SDK with the app's navigation in both directions. The SDK calls in to build
 * popups, intents and the navigation view, and to report events. Ride navigation becomes a
 * NavigationActivity launch with serialized kernel locations, and logins, created rides and next
 * rides lead to further SDK calls or screens. In the other direction, the factory observes
 * NavigationState from its constructor on, gathers route and position data on the reporting
 * thread, and posts the SDK calls to the main thread through one Handler. Every popup built here
 * goes through setup, where a resource id of 0 leaves that element out.
 */
package com.rentatec.navigator_select.hmi.syvirel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigationActivity;
import com.rentatec.navigator_select.hmi.NavigationState;
import com.rentatec.navigator_select.hmi.syvirel.log.SyvirelLogger;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ITarget;
import com.rentatec.nk.iface.NK_ITargetList;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.data.types.SyvirelWaypointType;
import org.syvirel.common.exception.ApplicationException;
import org.syvirel.common.map.GeoCoordinate;
import org.syvirel.sdk.SyvirelApplication;
import org.syvirel.sdk.SyvirelApplicationListener;
import org.syvirel.sdk.SyvirelSDKFactory;
import org.syvirel.sdk.activity.SyvirelBaseRideOfferDetailActivity;
import org.syvirel.sdk.overlay.nview.SyvirelNavigationView;
import org.syvirel.sdk.popup.SyvirelActiveStatusPopup;
import org.syvirel.sdk.popup.SyvirelPopup;
import org.syvirel.sdk.popup.SyvirelPopupCompletionListener;
import org.syvirel.sdk.popup.SyvirelUserConversionPopup;

/**
 * The app's side of the carpool SDK: the popups, screens and navigation view it shows, what it
 * hears of the SDK (popups are shown, a ride's navigation starts the app's guidance, a login
 * required opens the login, a ride created is started, the user's next ride is shown, the rest is
 * logged), and the app's guidance, which drives the SDK's ride.
 */
public class NaviSyvirelSDKFactory implements SyvirelSDKFactory, SyvirelApplicationListener, Observer {

    private final Context context;
    /**
     * A main-looper Handler, so update can hand work from whatever thread notifies the observers
     * to the thread the SDK runs on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NaviSyvirelSDKFactory(Context context) {
        this.context = context;
        // The factory observes guidance from construction on, so update can be called before any
        // carpool user logs in; the posted Runnable checks the login each time.
        NavigationState.getInstance().addObserver(this);
    }

    private NaviApp app() {
        // The cast requires the application object to be a NaviApp; any context works, since its
        // application context is used.
        return (NaviApp) context.getApplicationContext();
    }

    /**
     * The app's guidance drives the ride, once carpooling is started and the user logged in, with
     * carpooling in the navigation on: a route calculated is offered as a ride (unless a ride is
     * navigated already), the positions go to the live ride, and the end of guidance finishes it.
     * The kernel is read here, on the thread that reports the guidance; the SDK runs on the main
     * thread.
     */
    @Override
    public void update(Observable observable, final Object code) {
        // Checked first, so that with carpooling off no kernel route is read and nothing is
        // posted.
        if (!NaviApp.isSyvirelEnabled()) {
            return;
        }
        final NavigationState state = (NavigationState) observable;
        final boolean active = state.isGuidanceActive();
        // The route is read only for code 1 with guidance active; code 1 with guidance off leaves
        // it null, which the Runnable treats as the finish case.
        final List<SyvirelWaypoint> route = Integer.valueOf(1).equals(code) && active ? routeWaypoints() : null;
        // The position is captured now, on the reporting thread, so the Runnable sends it as it
        // was when reported; it is null for every code but 3.
        final NK_Coordinates position = Integer.valueOf(3).equals(code) && state.getPosition() != null ? state.getPosition().getCoordinates() : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                final SyvirelApplication syvirel = app().getSyvirelApplication();
                // Login and the disabled flag are checked when the Runnable runs, not when the
                // update was reported.
                if (!syvirel.isUserLoggedIn() || syvirel.isSyvirelIntegrationDisabled()) {
                    return;
                }
                try {
                    // A route is offered only when no ride is active: a recalculation during an
                    // active ride has no position captured and active true, so it falls through
                    // every branch and does nothing.
                    if (route != null && !syvirel.hasActiveRide()) {
                        syvirel.createRoute(route);
                    } else if (Integer.valueOf(1).equals(code) && !active) {
                        syvirel.finishRoute();
                    } else if (position != null) {
                        // Kernel coordinates are floats widened to double here, latitude first,
                        // whereas NK_Coordinates in location takes longitude first.
                        syvirel.updateRouteLocation(new GeoCoordinate((double) position.getLatitude(), (double) position.getLongitude()));
                    }
                } catch (ApplicationException e) {
                    // A failing SDK call is only logged; guidance itself is not affected.
                    SyvirelLogger.log("carpool ride not driven: " + e);
                }
            }
        });
    }

    /** The route guided: from the current position, when known, through its targets, each by its name. */
    private List<SyvirelWaypoint> routeWaypoints() {
        final List<SyvirelWaypoint> waypoints = new ArrayList<SyvirelWaypoint>();
        final NK_Coordinates here = app().getCurrentCoordinates();
        // Without a current position the list starts with the first target, and no waypoint is
        // typed Start.
        if (here != null) {
            waypoints.add(waypoint(here, null, SyvirelWaypointType.Start));
        }
        // The targets come from a snapshot of the current guidance, in order; the last is the
        // Destination and all others are Via, e.g. three targets give Via, Via, Destination, and
        // no targets leave at most the Start waypoint.
        final NK_ITargetList targets = NaviApp.getNaviKernel().getRouteGuidance().createRouteSnapshot().createTargetList();
        for (int i = 0; i < targets.getCount(); i++) {
            final NK_ITarget target = targets.getTarget(i);
            waypoints.add(waypoint(target.getLocation().getCoordinates(), target.getName(),
                    i == targets.getCount() - 1 ? SyvirelWaypointType.Destination : SyvirelWaypointType.Via));
        }
        return waypoints;
    }

    private static SyvirelWaypoint waypoint(NK_Coordinates coordinates, String name, SyvirelWaypointType type) {
        final SyvirelWaypoint waypoint = new SyvirelWaypoint();
        waypoint.setCoordinate(new GeoCoordinate((double) coordinates.getLatitude(), (double) coordinates.getLongitude()));
        // The start waypoint gets a null title here, and every waypoint is marked mandatory.
        waypoint.setTitle(name);
        waypoint.setType(type);
        waypoint.setMandatory(true);
        return waypoint;
    }

    /** A popup with a title, a message and up to three buttons; a resource id of 0 leaves it out. */
    private static class Popup extends SyvirelPopup {
        Popup(Context context, SyvirelPopupCompletionListener listener, int iconResId, int titleResId, CharSequence message, int positiveResId,
                int neutralResId, int negativeResId) {
            super(context, listener);
            // Construction and configuration happen in one step, so each Popup is complete when a
            // factory method returns it.
            setup(this, iconResId, titleResId, message, positiveResId, neutralResId, negativeResId);
        }
    }

    /**
     * Shared by Popup and the anonymous subclasses of the SDK's own popups, which cannot also
     * extend Popup; each optional part is set only for a nonzero id, while the message is always
     * set, even when null.
     */
    private static void setup(SyvirelPopup popup, int iconResId, int titleResId, CharSequence message, int positiveResId, int neutralResId,
            int negativeResId) {
        final Context context = popup.getContext();
        if (iconResId != 0) {
            popup.setIcon(iconResId);
        }
        if (titleResId != 0) {
            popup.setTitle(titleResId);
        }
        popup.setMessage(message);
        if (positiveResId != 0) {
            // Button labels are strings, so the ids are resolved through the popup's own context.
            popup.setupPositiveButton(context.getString(positiveResId));
        }
        if (neutralResId != 0) {
            popup.setupNeutralButton(context.getString(neutralResId));
        }
        if (negativeResId != 0) {
            popup.setupNegativeButton(context.getString(negativeResId));
        }
    }

    private static String name(SyvirelUserProfile user) {
        // Prefix for popup messages: a name N gives "N: " before the text; with no user or no name
        // the prefix is empty and the message stands alone.
        return user != null && user.getName() != null ? user.getName() + ": " : "";
    }

    private SyvirelPopup userPopup(int titleResId, int messageResId, SyvirelUserProfile user, SyvirelPopupCompletionListener listener) {
        // Every user popup has no icon and a single OK button.
        return new Popup(context, listener, 0, titleResId, name(user) + context.getString(messageResId), R.string.syvirel_sdk_btn_ok, 0, 0);
    }

    @Override
    public SyvirelPopup createActivateSyvirelPopup(SyvirelPopupCompletionListener listener) {
        final SyvirelActiveStatusPopup popup = new SyvirelActiveStatusPopup(context, listener) {
            @Override
            protected void pressedPositiveButton() {
                // Carpool requests are enabled before the base handling of the positive button
                // runs.
                setCarpoolRequestsEnabled(true);
                super.pressedPositiveButton();
            }
        };
        setup(popup, 0, R.string.syvirel_sdk_popup_activate_requests_title, context.getString(R.string.syvirel_sdk_popup_activate_requests_activate_requests),
                R.string.syvirel_sdk_btn_yes, 0, R.string.syvirel_sdk_btn_no);
        return popup;
    }

    @Override
    public SyvirelPopup createUserConversionPopup(SyvirelPopupCompletionListener listener) {
        final SyvirelUserConversionPopup popup = new SyvirelUserConversionPopup(context, listener) {
            @Override
            protected void pressedNeutralButton() {
                // The neutral button turns the carpool integration off; after that, the Runnable
                // in update skips all SDK calls while isSyvirelIntegrationDisabled holds.
                setSyvirelIntegrationDisabled(true);
                super.pressedNeutralButton();
            }
        };
        setup(popup, 0, R.string.syvirel_sdk_popup_conversion_title, context.getString(R.string.syvirel_sdk_control_button_conversion_text),
                R.string.syvirel_sdk_btn_ok, R.string.syvirel_sdk_btn_no, 0);
        return popup;
    }

    @Override
    public SyvirelPopup createMatchDetailsPopup(SyvirelRideMatch pRideMatch, SyvirelPopupCompletionListener listener) {
        return userPopup(R.string.syvirel_sdk_popup_negotiated_match_details_title, R.string.syvirel_sdk_popup_match_accepted, pRideMatch.getRideSearchUser(),
                listener);
    }

    @Override
    public SyvirelPopup createMatchRequestPopup(SyvirelRideMatch pRideMatch, SyvirelPopupCompletionListener listener) {
        // The message is only the name prefix, or empty for a user without a name; accept is the
        // positive button and decline the negative one.
        return new Popup(context, listener, 0, R.string.syvirel_sdk_popup_match_request_details_title, name(pRideMatch.getRideSearchUser()),
                R.string.syvirel_sdk_popup_match_request_details_accept_btn_title, 0, R.string.syvirel_sdk_popup_match_request_details_decline_btn_title);
    }

    @Override
    public SyvirelPopup createMatchRequestConfirmPopup(SyvirelRideMatch pRideMatch, SyvirelPopupCompletionListener pListener) {
        return userPopup(R.string.syvirel_sdk_popup_match_request_details_title, R.string.syvirel_sdk_popup_match_accepted, pRideMatch.getRideSearchUser(),
                pListener);
    }

    @Override
    public SyvirelPopup createRideRouteInfoPopup(SyvirelPopupCompletionListener pListener) {
        return new Popup(context, pListener, 0, R.string.syvirel_sdk_popup_route_title, context.getString(R.string.syvirel_sdk_popup_route_matches),
                R.string.syvirel_sdk_btn_ok, 0, R.string.syvirel_sdk_popup_route_skip_btn_title);
    }

    @Override
    public SyvirelPopup createPickupLocationReachedWithUserPopup(SyvirelUserProfile pUserInfo, SyvirelPopupCompletionListener pListener) {
        return userPopup(R.string.syvirel_sdk_match_details_title, R.string.syvirel_sdk_popup_pickup_location_reached, pUserInfo, pListener);
    }

    @Override
    public SyvirelPopup createMatchNotAcceptablePopup(SyvirelUserProfile pUserInfo, SyvirelPopupCompletionListener pListener) {
        return userPopup(R.string.syvirel_sdk_match_details_title, R.string.syvirel_sdk_popup_match_not_acceptable, pUserInfo, pListener);
    }

    @Override
    public SyvirelPopup createDefaultPopup(int iconResId, int titleResId, int messageResId, int positiveButtonResId, int normalButtonResId,
            int negativeButtonResId, SyvirelPopupCompletionListener pListener) {
        // A message id of 0 gives a null message instead of a failed string lookup.
        return new Popup(context, pListener, iconResId, titleResId, messageResId != 0 ? context.getString(messageResId) : null, positiveButtonResId,
                normalButtonResId, negativeButtonResId);
    }

    @Override
    public SyvirelPopup createMatchWillNotJoinRidePopup(SyvirelUserProfile pUserInfo, SyvirelPopupCompletionListener pListener) {
        return userPopup(R.string.syvirel_sdk_match_details_title, R.string.syvirel_sdk_popup_match_cancelled, pUserInfo, pListener);
    }

    @Override
    public Intent getMenuActivityIntent() {
        // NEW_TASK is needed because the context can be a non-activity context, such as the
        // application.
        return new Intent(context, NaviSyvirelBaseMenuActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public Intent getMenuActivityIntent(String rideId) {
        // The same menu intent with the ride id attached under the detail activity's extra key.
        return getMenuActivityIntent().putExtra(SyvirelBaseRideOfferDetailActivity.INTENT_EXTRA_RIDE_ID, rideId);
    }

    @Override
    public Intent getRideDetailActivityIntent(String pDetailType) {
        return new Intent(context, NaviSyvirelRideDetailsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(SyvirelBaseRideOfferDetailActivity.INTENT_EXTRA_RIDE_ID, pDetailType);
    }

    /** Shows the carpool state during guidance as a line of text. */
    @Override
    public View createNavigationView() {
        final TextView text = new TextView(context);
        final SyvirelNavigationView view = new SyvirelNavigationView(context) {
            @Override
            protected void performSwitchState(State state, Object data) {
                // Data that is a list adds its size, e.g. a list of two gives the state followed
                // by " (2)"; any other data shows the state alone.
                text.setText(data instanceof List ? state + " (" + ((List<?>) data).size() + ")" : state.toString());
            }
        };
        view.addView(text);
        return view;
    }

    @Override
    public void showPopup(SyvirelPopup popup) {
        popup.show();
    }

    @Override
    public boolean isCoordinateValidForRoute(GeoCoordinate pCoordinate) {
        // Both parts must be present; there is no range check, so 0, 0 counts as valid.
        return pCoordinate != null && pCoordinate.getLatitude() != null && pCoordinate.getLongitude() != null;
    }

    @Override
    public void syvirelDisabledStateChanged(boolean disabled) {
        SyvirelLogger.log("carpool integration disabled: " + disabled);
    }

    /** Opens the carpool login, unless it is the screen in front already. */
    @Override
    public void syvirelLoginRequired() {
        SyvirelLogger.log("carpool login required");
        context.startActivity(new Intent(context, NaviSyvirelLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** Starts guidance along the ride, which then starts as the user's live ride. */
    @Override
    public void startSyvirelNavigation(List<SyvirelWaypoint> waypoints) {
        SyvirelLogger.log("carpool navigation to " + waypoints.size() + " waypoints");
        navigate(waypoints);
        // startRoute is called right after guidance is launched, without waiting for guidance to
        // begin.
        app().getSyvirelApplication().startRoute();
    }

    @Override
    public void updateSyvirelNavigation(List<SyvirelWaypoint> waypoints) {
        SyvirelLogger.log("carpool navigation updated: " + waypoints.size() + " waypoints");
        // An update relaunches guidance with the new waypoints but does not start the ride again.
        navigate(waypoints);
    }

    /**
     * Starts guidance through the ride's waypoints in order: the last is the destination, those
     * before it are the stops on the way. A navigation screen open already is brought forward with
     * the new route.
     */
    private void navigate(List<SyvirelWaypoint> waypoints) {
        // An empty list starts nothing; otherwise n waypoints give n-1 stops and the last as
        // location, e.g. three waypoints give two stops and waypoints.get(2), and a single
        // waypoint gives no stops.
        if (waypoints.isEmpty()) {
            return;
        }
        final byte[][] stops = new byte[waypoints.size() - 1][];
        for (int i = 0; i < stops.length; i++) {
            stops[i] = location(waypoints.get(i));
        }
        // CLEAR_TOP together with SINGLE_TOP delivers the intent to a NavigationActivity already
        // running instead of stacking a second one.
        context.startActivity(new Intent(context, NavigationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("location", location(waypoints.get(stops.length))).putExtra("stops", stops));
    }

    /** The waypoint as a serialized kernel location. */
    private byte[] location(SyvirelWaypoint waypoint) {
        final GeoCoordinate coordinate = waypoint.getCoordinate();
        // The doubles narrow to float, and NK_Coordinates takes longitude before latitude.
        return app().serializeLocation(app().createLocation(new NK_Coordinates(coordinate.getLongitude().floatValue(), coordinate.getLatitude().floatValue())));
    }

    /** The ride offered for the route guided starts. */
    @Override
    public void routeCreated(List<SyvirelWaypoint> waypoints) {
        SyvirelLogger.log("carpool ride created");
        // Starting the ride at once means a route offered from update becomes the live ride
        // without further user action.
        app().getSyvirelApplication().startRoute();
    }

    @Override
    public void routeCreationError(Throwable throwable) {
        SyvirelLogger.log("carpool ride not created: " + throwable);
    }

    @Override
    public void routeResumed(List<SyvirelWaypoint> waypoints) {
        SyvirelLogger.log("carpool ride resumed");
    }

    @Override
    public void routeResumeError(Throwable pThrowable) {
        SyvirelLogger.log("carpool ride not resumed: " + pThrowable);
    }

    @Override
    public void routeUpdated(List<SyvirelWaypoint> waypoints) {
        SyvirelLogger.log("carpool ride updated");
    }

    @Override
    public void routeUpdateError(Throwable throwable) {
        SyvirelLogger.log("carpool ride not updated: " + throwable);
    }

    @Override
    public void routeStarted() {
        SyvirelLogger.log("carpool ride started");
    }

    @Override
    public void routeStartError(Throwable throwable) {
        SyvirelLogger.log("carpool ride not started: " + throwable);
    }

    @Override
    public void routeFinished() {
        SyvirelLogger.log("carpool ride finished");
    }

    @Override
    public void routeFinishError(Throwable throwable) {
        SyvirelLogger.log("carpool ride not finished: " + throwable);
    }

    @Override
    public void routeLocationUpdated() {
    }

    @Override
    public void routeLocationUpdateError(Throwable throwable) {
        SyvirelLogger.log("carpool position not sent: " + throwable);
    }

    /** The next of the user's rides departing soon shows its details, to be navigated from there. */
    @Override
    public void nextUserRides(List<SyvirelRideOffer> rides) {
        SyvirelLogger.log("carpool rides: " + rides.size());
        // Only the first ride is opened, e.g. of three rides, rides.get(0), and nothing opens
        // while the app is navigating, so running guidance is not covered by the details screen.
        if (!rides.isEmpty() && !app().isNavigationActive()) {
            context.startActivity(app().getSyvirelApplication().getRideDetailActivityIntent(rides.get(0).getIdent())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    @Override
    public void nextUserRidesError(Throwable throwable) {
        SyvirelLogger.log("carpool rides not read: " + throwable);
    }

    /** Once logged in, the user's rides departing soon are looked up. */
    @Override
    public void userDidLogin() {
        SyvirelLogger.log("carpool user logged in");
        app().getSyvirelApplication().fetchUsersNextRides();
    }

    @Override
    public void userDidLogout() {
        SyvirelLogger.log("carpool user logged out");
    }
}
