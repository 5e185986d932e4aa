package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.briroto.BrirotoTracker;
import com.rentatec.navigator_select.hmi.foursquare.FoursquarePrivacyActivity;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.util.CommonMapMenuHelper;
import com.rentatec.navigator_select.util.DistanceFormatter;
import com.rentatec.navigator_select.util.NmeaRecorder;
import com.rentatec.navigator_select.util.fragments.NaviMapFragment;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_IRouteCalculator;
import com.rentatec.nk.iface.NK_IRoutingListener;
import com.rentatec.nk.iface.NK_IRoutingProgress;
import com.rentatec.nk.iface.NK_IRoutingResult;
import com.rentatec.nk.iface.NK_ITargetList;
import com.rentatec.nk.iface.NK_RoutingConstraint;
import com.rentatec.nk.iface.NK_RoutingResultCode;
import com.rentatec.nk.iface.NK_Time;

import java.util.Observable;
import java.util.Observer;

/**
 * Route guidance to the location in the extra "location" (a serialized kernel location): the
 * kernel calculates the route from the current position, through the stops in the extra "stops" (an
 * array of serialized locations) when given, and guidance starts on the map. With the action
 * ADD_INTERIM the location becomes a stop before the destination of the running route.
 * While location sharing runs, the menu shares the trip to the destination and stops sharing.
 */
public class NavigationActivity extends NavigatorBaseActivity implements NK_IRoutingListener {

    public static final String ACTION_ADD_INTERIM = "android.intent.action.rentatec.ADD_INTERIM";

    /** The destination of the running guidance, kept to add interim stops before it. */
    private static byte[] currentDestination;
    /** The route the guidance follows. */
    private static NK_IRoute guidedRoute;

    private NaviApp app;
    private NaviMapFragment mapFragment;
    private NK_IRouteCalculator calculator;
    private TextView status;

    /**
     * At the destination, with "check_in_on_arrival" on and Foursquare licensed as the settings
     * decide (its key or unlimited access, and the product's support), opens Foursquare's way to the
     * venues nearby.
     */
    private final Observer arrival = new Observer() {
        @Override
        public void update(Observable state, Object code) {
            if (Integer.valueOf(2).equals(code) && ((NavigationState) state).isDestinationReached()) {
                state.deleteObserver(this);
                if (PreferenceManager.getDefaultSharedPreferences(NavigationActivity.this).getBoolean("check_in_on_arrival", false)
                        && (ChromiumService.isKeyAvailable("FOURSQUARE") || ChromiumService.hasUnlimitedAccess())
                        && NaviApp.getNaviKernel().getProductInformation().supports("FOURSQUARE")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(NavigationActivity.this, FoursquarePrivacyActivity.class).putExtra("show_foursquare_buttons", true));
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_map);
        setToolbarTitle(R.string.title_navigation);
        app = (NaviApp) getApplication();
        mapFragment = ShowMapActivity.setUpMap(this, app.getCurrentCoordinates(), 3);
        app.registerMapFragment(mapFragment);
        status = (TextView) findViewById(R.id.status);
        route();
    }

    /** Brought forward with a new route (a carpool ride rerouted): guidance follows that one. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        route();
    }

    /** Calculates the route to the intent's destination, through its stops; guidance starts once it is found. */
    private void route() {
        NK_INaviKernel kernel = NaviApp.getNaviKernel();
        byte[] destination = getIntent().getByteArrayExtra("location");
        if (destination == null) {
            status.setText(R.string.navigation_no_destination);
            return;
        }
        NK_ITargetList targets = kernel.createTargetList();
        byte[][] stops = (byte[][]) getIntent().getSerializableExtra("stops");
        for (int i = 0; stops != null && i < stops.length; i++) {
            targets.insertTarget(i, kernel.createTarget(app.deserializeLocation(stops[i])));
        }
        if (ACTION_ADD_INTERIM.equals(getIntent().getAction()) && currentDestination != null) {
            targets.insertTarget(0, kernel.createTarget(app.deserializeLocation(destination)));
            targets.insertTarget(1, kernel.createTarget(app.deserializeLocation(currentDestination)));
        } else {
            targets.insertTarget(stops != null ? stops.length : 0, kernel.createTarget(app.deserializeLocation(destination)));
            currentDestination = destination;
        }
        status.setText(R.string.navigation_calculating);
        if (calculator == null) {
            calculator = kernel.createRouteCalculator();
            calculator.attachListener(this);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        calculator.setConstraintUsage(NK_RoutingConstraint.CONSTRAINT_BLOCKING, preferences.getBoolean("route_use_blockings", true));
        calculator.setConstraintUsage(NK_RoutingConstraint.CONSTRAINT_TRAFFIC, preferences.getBoolean("route_use_traffic", true));
        kernel.getRouteGuidance().setPlayDestinationAdvices(preferences.getBoolean("play_destination_advices", true));
        NavigationState.getInstance().addObserver(arrival);
        calculator.calculate(targets);
    }

    /** Guidance follows the device's positions: the GPS records while it shows (a screen before may have stopped it). */
    @Override
    protected void onResume() {
        super.onResume();
        if (!NmeaRecorder.recording) {
            app.getNmeaRecorder().start();
        }
    }

    @Override
    protected void onDestroy() {
        if (calculator != null) {
            calculator.detachListener(this);
        }
        NavigationState.getInstance().deleteObserver(arrival);
        app.unregisterMapFragment(mapFragment);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.screens_map_menu, menu);
        if (NaviApp.getBriroto() != null) {
            getMenuInflater().inflate(R.menu.briroto_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share_trip && currentDestination != null) {
            BrirotoTracker.shareTrip(this, app.deserializeLocation(currentDestination));
            return true;
        }
        if (item.getItemId() == R.id.menu_stop_sharing) {
            BrirotoTracker.stopSharing();
            return true;
        }
        return CommonMapMenuHelper.handleMenuItem(item, this, null) || super.onOptionsItemSelected(item);
    }

    /** The route of the running guidance, else null. */
    public static NK_IRoute getGuidedRoute() {
        return NavigationState.getInstance().isGuidanceActive() ? guidedRoute : null;
    }

    @Override
    public boolean synchronize(int id) {
        return false;
    }

    @Override
    public void calculationStarted() {
    }

    @Override
    public void progressUpdated(NK_IRoutingProgress progress) {
    }

    @Override
    public void calculationFinished(final NK_IRoutingResult result) {
        final String text;
        if (result != null && result.getResultCode() == NK_RoutingResultCode.ROUTING_SUCCESS && result.getRoute() != null) {
            NaviApp.getNaviKernel().getRouteGuidance().start(result.getRoute());
            guidedRoute = result.getRoute();
            NK_Time duration = result.getRoute().getDuration();
            text = getString(R.string.navigation_route,
                    DistanceFormatter.getInstance(this).formatDistance(result.getRoute().getLength()),
                    DistanceFormatter.getInstance(this).formatTime(duration.getHour() * 3600L + duration.getMinute() * 60L + duration.getSecond()));
        } else {
            text = getString(R.string.navigation_failed);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status.setText(text);
                mapFragment.redraw();
            }
        });
    }
}
