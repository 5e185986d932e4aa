/*
 * Shows a map of parking places around the visible area and lets the user pick one as a navigation
 * target or interim stop. A bound service is asked for parking places when the map is panned far
 * enough. Its binder callbacks post results to a background handler thread. That thread draws each
 * place as a colored polyline, applies the price filter, and stores the results, their maximum
 * price and a spatial search tree in NaviApp statics. A long press looks up the nearest indexed
 * point in that tree, pins it, shows distances and asks the service for details, which come back
 * through the UI-thread handler; lifecycle methods hide or show the drawn elements, and the
 * selection and map center survive state saving.
 */
package com.rentatec.navigator_select.hmi.parking;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmin.android.display.style.MapModeStyles;
import com.garmin.android.display.geo.GeoPoint;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.ActionChecks;
import com.rentatec.navigator_select.hmi.ConfirmScreen;
import com.rentatec.navigator_select.hmi.MainMenuActivity;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigationActivity;
import com.rentatec.navigator_select.hmi.fuelLive.FuelLiveFragment;
import com.rentatec.navigator_select.hmi.widget.MapTouchListener;
import com.rentatec.navigator_select.service.ChromiumService;
import com.rentatec.navigator_select.service.ChromiumServiceInterface;
import com.rentatec.navigator_select.service.ParkingDetailsSearchListener;
import com.rentatec.navigator_select.service.ParkingListener;
import com.rentatec.navigator_select.util.DialogFragmentUtil;
import com.rentatec.navigator_select.util.MapPanningAdapter;
import com.rentatec.navigator_select.util.LocationTask;
import com.rentatec.navigator_select.util.AppUtil;
import com.rentatec.navigator_select.util.DistanceFormatter;
import com.rentatec.navigator_select.util.GeoUtil;
import com.rentatec.navigator_select.util.fragments.NaviMapFragment;
import com.rentatec.navigator_select.util.SpatialIndex;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_DisplayElement;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_ICurveInfo;
import com.rentatec.nk.iface.NK_IDisplayElementsManager;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_IPosition;
import com.rentatec.nk.iface.NK_IPositionListener;
import com.rentatec.nk.iface.NK_ISpeedCamera;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_ScreenCoordinates;
import com.rentatec.nk.iface.NK_Visibility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Acts as the connection to the bound parking service, as the listener of the no-GPS dialog, and
 * as the panning callback that decides when the map moved far enough to search again.
 */
public class ParkingMapFragment extends Fragment implements ServiceConnection, FuelLiveFragment, DialogFragmentUtil.DialogListener, MapPanningAdapter.MapPanningCallback {

    /**
     * Fragment tag of the no-GPS dialog; onClick compares against it to know which dialog a button
     * press came from.
     */
    private static final String TAG_NO_GPS_SIGNAL = "no_gps_signal";
    /**
     * Keys inside the details bundle: an optional name and a three-entry string array read by
     * handleParkingDetails.
     */
    private static final String KEY_PARKING_NAME = "parking_name";
    private static final String KEY_PARKING_DETAILS = "parking_details";

    /** The kernel's POI category of parking places. */
    public static final int PARKING_CATEGORY = 2000;
    /**
     * Positions in the details array: the main entry is shown as plain text, the left and right
     * entries are parsed as HTML.
     */
    public static final int PARKING_DETAILS_INDEX_MAIN = 0;
    public static final int PARKING_DETAILS_INDEX_LEFT = 1;
    public static final int PARKING_DETAILS_INDEX_RIGHT = 2;

    /**
     * Key under which the ready navigation intent waits in the no-GPS dialog's arguments until its
     * positive button is pressed.
     */
    private static final String EXTRA_KEY_NAVIGATION_INTENT = "navigation_intent";

    /**
     * Share of the search radius stored as the active radius of a request; a 1000 m search radius
     * gives a stored radius of 750 m.
     */
    private static final float ACTIVE_RADIUS_PERCENTAGE = 0.75f;

    /**
     * Polyline colors chosen by a place's availability value: 1 gives red, 2 yellow, 3 green.
     */
    private static final MapModeStyles.RgbColor COLOR_RED = new MapModeStyles.RgbColor(0xff, 0x00, 0x00);
    private static final MapModeStyles.RgbColor COLOR_GREEN = new MapModeStyles.RgbColor(0x00, 0xff, 0x00);
    private static final MapModeStyles.RgbColor COLOR_YELLOW = new MapModeStyles.RgbColor(0xff, 0xff, 0x00);

    /**
     * Key for the last panning request info; when it is restored, onServiceConnected skips the
     * initial search.
     */
    private static final String EXTRA_KEY_PARKING_PLACES_REQUEST_INFO = "parking_places_request_info";
    /**
     * Style values shared by every parking polyline, rendered into its display element tag in
     * createUIElementsForParkingPlaces.
     */
    private static final int PARKING_VISIBILITY_MAX_RESOLUTION = 7;
    private static final int PARKING_LINE_WIDTH = 8;
    private static final int PARKING_Z_ORDER = 0;
    /**
     * Number of midpoint passes applied to each geometry before indexing; two passes turn n points
     * into 4n - 3, so 3 points become 9.
     */
    private static final int SEGMENT_SPLITTING_COEFFICIENT = 2;

    /**
     * Codes 1 to 4 are handled by mOnUIThreadHandler; codes 5, 6, 7 and 9 are handled by the
     * background handler created in onCreate.
     */
    private static final int WHAT_UI_UPDATE_STARTED = 1;
    private static final int WHAT_UI_UPDATE_COMPLETED = 2;
    private static final int WHAT_UPDATE_MAP_POSITION = 3;
    private static final int WHAT_UPDATE_DETAIL_SECTION = 4;
    private static final int WHAT_CREATE_SHOW_ALL_PARKING_PLACES = 5;
    private static final int WHAT_UPDATE_PARKING_PLACES_VISIBILITY = 6;
    private static final int WHAT_REMOVE_ALL_PARKING_PLACES = 7;
    private static final int WHAT_QUIT_THREAD = 9;

    /**
     * arg1 values for WHAT_UPDATE_PARKING_PLACES_VISIBILITY; only ARG_PRICE_FILTERING makes the
     * handler rebuild the search tree after filtering, and messages sent without arg1 carry
     * ARG_RESUME.
     */
    private static final int ARG_RESUME = 0;
    private static final int ARG_PRICE_FILTERING = 1;

    /**
     * Saved-state keys for the selected parking, its position, its details bundle and the map
     * center.
     */
    private static final String EXTRA_KEY_PARKING = "parking";
    private static final String EXTRA_KEY_PARKING_POSITION = "parking_position";
    private static final String EXTRA_KEY_PARKING_DETAILS = "parking_details_info";
    private static final String EXTRA_KEY_MAP_CENTER_LONGITUDE = "map_center_longitude";
    private static final String EXTRA_KEY_MAP_CENTER_LATITUDE = "map_center_latitude";

    private static final String TAG = ParkingMapFragment.class.getSimpleName();

    private NaviApp mApp;

    private ChromiumServiceInterface mService;
    private boolean mServiceBound;
    /**
     * Handler on mHandlerThread; adding, removing and hiding of parking display elements runs
     * through it one message at a time.
     */
    private Handler mParkingAreasUpdateHandler;
    /**
     * Center and active radius of the last parking search, built in requestParkingPlaces and saved
     * with the instance state.
     */
    private PanningRequestInfo mPanningRequestInfo;

    private NK_INaviKernel mNaviKernel;
    private NK_Coordinates mDestination;
    private NK_IDisplayElementsManager mDisplayElementsManager;

    /**
     * ID of the destination pin returned by drawPin, or -1 when none was drawn; each use checks
     * for -1 first.
     */
    private int mDestinationPinId = -1;

    private NaviMapFragment mMapFragment;

    private RadioButton mPriceFilterButtonAll;
    private RadioButton mPriceFilterButton1;
    private RadioButton mPriceFilterButton2;
    private RadioButton mPriceFilterButton3;

    private View distanceContainer;
    private View distanceFromPositionContainer;
    private TextView distanceFromPosition;
    private TextView distanceFromDestination;
    private View parkingDetailsContainer;
    private TextView parkingName;
    private TextView parkingDetailsMain;
    private TextView parkingDetailsLeft;
    private TextView parkingDetailsRight;

    /**
     * Set from the kernel's position callbacks; the action button reads it to choose between
     * navigating at once and showing the no-GPS dialog.
     */
    private boolean mRealGPSReady = false;
    private ProgressBar mProgressBar;

    /**
     * Current selection: set by handleSelectedParking, cleared by the cancel button, and saved in
     * onSaveInstanceState only where not null.
     */
    private ParkingResultItem mFoundParking;
    private ParkingPosition mFoundParkingPosition;
    private Bundle mParkingDetailsInfo;
    /**
     * ID of the pin at the selected parking, or -1; a new selection removes the old pin before
     * drawing the next one.
     */
    private int mParkingSegmentSelectedPinId = -1;
    /**
     * True for interim-destination and last-mile actions; it switches the action button's label,
     * its enable rule and the intent it builds.
     */
    private boolean isAddInterim;

    private HandlerThread mHandlerThread = new HandlerThread("drawing_elements_thread");
    /**
     * True between onPause and onResume, so places created from a result arriving then are added
     * hidden.
     */
    private boolean mHideNewlyCreatedParkingAreas;
    /**
     * Cleared by onSaveInstanceState so that onDestroy keeps the drawn places and the NaviApp
     * results for the recreated fragment; otherwise onDestroy queues their removal.
     */
    private boolean mRemoveMapElements = true;

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that builds
     * the fragment; binder callbacks and the background handler post here to touch views.
     */
    private Handler mOnUIThreadHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_UI_UPDATE_STARTED:
                    updatePriceFilteringEnabledState(false);
                    mProgressBar.setVisibility(View.VISIBLE);

                    break;
                case WHAT_UI_UPDATE_COMPLETED:
                    // The flag decides whether the price filter buttons come back enabled; a
                    // message without obj, as sent for an empty result, leaves them disabled.
                    final boolean enabledState = msg.obj != null && (boolean) msg.obj;
                    updatePriceFilteringEnabledState(enabledState);

                    mProgressBar.setVisibility(View.GONE);
                    mNaviKernel.getDrawingEngine().redraw();

                    break;
                case WHAT_UPDATE_DETAIL_SECTION:
                    handleParkingDetails((Bundle) msg.obj);
                    break;
                case WHAT_UPDATE_MAP_POSITION:
                    // Applies a map center restored from saved state; onActivityCreated posts it.
                    mNaviKernel.getDrawingEngine().getViewControl().setPosition((NK_Coordinates) msg.obj);
                    mNaviKernel.getDrawingEngine().redraw();

                    break;
                default:
                    break;
            }

            return true;
        }
    });

    /**
     * Tracks whether the kernel reports a usable fix; only positionUpdated does any work.
     */
    private final NK_IPositionListener mNkPositionListener = new NK_IPositionListener() {
        @Override
        public void speedCameraDetected(NK_ISpeedCamera cam) {
        }

        @Override
        public void positionUpdated(NK_IPosition pos) {
            // when GPS position is valid we set a flag to true
            if (pos.getHdop() >= 0.0) {
                synchronized (ParkingMapFragment.this) {
                    mRealGPSReady = true;
                }
            } else {
                synchronized (ParkingMapFragment.this) {
                    mRealGPSReady = false;
                }
            }
        }

        @Override
        public boolean synchronize(final int time) {
            return false;
        }

        @Override
        public void curveDetected(final NK_ICurveInfo info) {
        }
    };

    OnClickListener mPriceFilteringClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Filtering runs on the background thread; ARG_PRICE_FILTERING also rebuilds the
            // search tree, so long presses find only places visible under the new filter.
            Message.obtain(mParkingAreasUpdateHandler, WHAT_UPDATE_PARKING_PLACES_VISIBILITY, ARG_PRICE_FILTERING, 0).sendToTarget();
        }
    };

    /**
     * Called by the service on a binder thread, so it only hands the list over to the background
     * handler.
     */
    private final ParkingListener.Stub mParkingListener = new ParkingListener.Stub() {
        @Override
        public void onParkingPlacesReceived(int error, java.util.List<ParkingResultItem> parkingResultList) throws RemoteException {
            switch (error) {
                case 100:
                    new StringBuilder("Parking place response OK with a total of ").append(parkingResultList.size())
                            .append(" entities.");
                    break;
                default:
                    new StringBuilder("Parking place response error: ").append(error);
                    break;
            }

            // Queued visibility and create messages are dropped first, so a result still waiting
            // in the queue is not drawn after this newer one.
            mParkingAreasUpdateHandler.removeMessages(WHAT_UPDATE_PARKING_PLACES_VISIBILITY);
            mParkingAreasUpdateHandler.removeMessages(WHAT_CREATE_SHOW_ALL_PARKING_PLACES);

            Message.obtain(mParkingAreasUpdateHandler, WHAT_CREATE_SHOW_ALL_PARKING_PLACES, parkingResultList).sendToTarget();
        }
    };

    /**
     * Also runs on a binder thread; it packs the reply into a bundle and posts it to the UI
     * handler.
     */
    private final ParkingDetailsSearchListener.Stub mDetailsSearchListener = new ParkingDetailsSearchListener.Stub() {
        @Override
        public void onParkingDetailsReceived(int error, String name, String[] parkingDetails, int phase) throws RemoteException {
            final Bundle detailsInfo = new Bundle();

            // Code 100 takes the success branch and keeps the name and details; any other code
            // stores no name and fills the array with the error text and two empty entries, so all
            // three indexes read by handleParkingDetails exist.
            switch (error) {
                case 100:
                    detailsInfo.putString(KEY_PARKING_NAME, name);
                    detailsInfo.putStringArray(KEY_PARKING_DETAILS, parkingDetails);
                    break;
                default:
                    new StringBuilder("Parking place details request error: ").append(error);
                    detailsInfo.putStringArray(KEY_PARKING_DETAILS, new String[] {
                            getString(R.string.TXT_COMMUNICATION_ERROR_INFOSCREEN),
                            "", ""});
                    break;
            }

            Message.obtain(mOnUIThreadHandler, WHAT_UPDATE_DETAIL_SECTION, detailsInfo).sendToTarget();
            // Hides the progress bar shown by handleSelectedParking and re-enables the filter
            // buttons.
            Message.obtain(mOnUIThreadHandler, WHAT_UI_UPDATE_COMPLETED, true).sendToTarget();
        }
    };

    /**
     * Starts the drawing thread and its handler before binding the service, because
     * onServiceConnected may start a search whose result is posted to that handler.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The thread must be running before getLooper is called just below.
        mHandlerThread.start();
        mParkingAreasUpdateHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                switch (msg.what) {
                    // Both codes first remove each element recorded in the current NaviApp
                    // results; creation then fills the shared state again, while removal clears
                    // it.
                    case WHAT_CREATE_SHOW_ALL_PARKING_PLACES:
                    case WHAT_REMOVE_ALL_PARKING_PLACES:
                        // first remove all parking places
                        final List<ParkingResultItem> currentlyRenderedParkingResults = NaviApp.getParkingResults();

                        if (currentlyRenderedParkingResults != null) {
                            for (ParkingResultItem currentParkingItem : currentlyRenderedParkingResults) {
                                mDisplayElementsManager.removeDisplayElement(currentParkingItem.getUiElementID());
                            }
                        }

                        // Removal resets results, tree and maximum price, so no later message or
                        // long press refers to elements that no longer exist.
                        if (msg.what == WHAT_REMOVE_ALL_PARKING_PLACES) {
                            NaviApp.setParkingResults(null);
                            NaviApp.setParkingSearchTree(null);

                            NaviApp.setParkingMaxPrice(0.0f);

                            mNaviKernel.getDrawingEngine().redraw();

                            break;
                        }

                        // Without a connected service the new list is neither drawn nor stored.
                        if (mService != null) {
                            @SuppressWarnings("unchecked")
                            final List<ParkingResultItem> result = (List<ParkingResultItem>) msg.obj;

                            // Elements are created before the tree is built, because
                            // createSearchTree indexes only items whose visibility flag was set
                            // during creation.
                            if (result != null && !result.isEmpty()) {
                                final float maxParkingPrice = getMaxParkingPrice(result);

                                createUIElementsForParkingPlaces(result, maxParkingPrice);

                                NaviApp.setParkingSearchTree(createSearchTree(result));
                                NaviApp.setParkingResults(result);
                                NaviApp.setParkingMaxPrice(maxParkingPrice);

                                Message.obtain(mOnUIThreadHandler, WHAT_UI_UPDATE_COMPLETED, true).sendToTarget();
                            } else {
                                NaviApp.setParkingResults(null);
                                NaviApp.setParkingSearchTree(null);

                                NaviApp.setParkingMaxPrice(0.0f);

                                Message.obtain(mOnUIThreadHandler, WHAT_UI_UPDATE_COMPLETED).sendToTarget();
                            }
                        }

                        break;
                    case WHAT_UPDATE_PARKING_PLACES_VISIBILITY:
                        // obj is true only from onPause, which hides every drawn place; onResume
                        // and the filter buttons send no obj and reapply the checked filter.
                        final boolean requestNewSearch = msg.obj != null && (boolean) msg.obj;
                        final List<ParkingResultItem> parkingResultList = NaviApp.getParkingResults();

                        if (parkingResultList != null) {
                            if (!requestNewSearch) {
                                updateParkingVisibilityBasedOnCheckedButtons(parkingResultList, NaviApp.getParkingMaxPrice());

                                // Only a filter change rebuilds the tree; on resume the tree from
                                // the last build is reused.
                                if (msg.arg1 == ARG_PRICE_FILTERING) {
                                    NaviApp.setParkingSearchTree(createSearchTree(parkingResultList));
                                }
                            } else {
                                for (ParkingResultItem item : parkingResultList) {
                                    // Items whose element ID is -1 are skipped.
                                    if (item.getUiElementID() != -1) {
                                        mDisplayElementsManager.setVisibility(item.getUiElementID(), false);
                                        item.setVisibility(false);
                                    }
                                }
                            }

                            mNaviKernel.getDrawingEngine().redraw();
                        }

                        break;
                    // Sent last from onDestroy, so a removal queued before it still runs before
                    // the looper stops.
                    case WHAT_QUIT_THREAD:
                        mHandlerThread.quit();
                        mHandlerThread = null;
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        // A restored request info marks that a search was already made, which onServiceConnected
        // checks.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXTRA_KEY_PARKING_PLACES_REQUEST_INFO)) {
            mPanningRequestInfo = savedInstanceState.getParcelable(EXTRA_KEY_PARKING_PLACES_REQUEST_INFO);
        }

        // Unbound in onDestroy, but only when the binding was made.
        mServiceBound = getActivity().bindService(new Intent(getActivity(), ChromiumService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.parking_map_layout, container, false);
    }

    /**
     * Wires the views, the map and its touch handling, then restores the saved filter, selection
     * and map center.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mApp = (NaviApp) getActivity().getApplication();

        NK_Coordinates position;
        // A serialized location passed by the starting intent takes precedence over the current
        // coordinates as the map's start position.
        final byte[] serializedLocation = getActivity().getIntent().getByteArrayExtra("location");

        if (serializedLocation != null) {
            position = mApp.deserializeLocation(serializedLocation).getCoordinates();
        } else {
            position = mApp.getCurrentCoordinates();
        }

        final String action = getActivity().getIntent().getAction();

        // The last-mile action is handled like adding an interim destination.
        isAddInterim = ActionChecks.isAddInterimAction(action) || "android.intent.action.rentatec.ACTION_LAST_MILE".equals(action);

        // A destination is known only in these two cases; without the destination_location extra
        // it falls back to the start position, and otherwise mDestination stays null and the
        // distance-from-destination row is hidden.
        if (isAddInterim || getActivity().getIntent().getBooleanExtra("started_from_destination_overview", false)) {
            final byte[] destination = getActivity().getIntent().getByteArrayExtra("destination_location");

            if (destination != null) {
                mDestination = mApp.deserializeLocation(destination).getCoordinates();
            } else {
                mDestination = position;
            }
        }

        mMapFragment = (NaviMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);

        mNaviKernel = mApp.getNaviKernel();
        mNaviKernel.getGpsReceiver().attachListener(mNkPositionListener);
        mDisplayElementsManager = mNaviKernel.getDrawingEngine().getDisplayElementsManager();

        // With neither an extra nor a current position, the point under the screen center is used.
        if (position == null) {
            final NK_IViewControl viewControl = mNaviKernel.getDrawingEngine().getViewControl();
            final NK_ScreenCoordinates screenCenter = viewControl.getCenter();

            position = viewControl.getPosition(screenCenter);
        }

        final ImageView zoomIn = (ImageView) getView().findViewById(R.id.zoom_in);
        final ImageView zoomOut = (ImageView) getView().findViewById(R.id.zoom_out);

        mPriceFilterButtonAll = (RadioButton) getView().findViewById(R.id.button_price_all);
        mPriceFilterButton1 = (RadioButton) getView().findViewById(R.id.button_price_1);
        mPriceFilterButton2 = (RadioButton) getView().findViewById(R.id.button_price_2);
        mPriceFilterButton3 = (RadioButton) getView().findViewById(R.id.button_price_3);

        mProgressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
        parkingDetailsContainer = getView().findViewById(R.id.parking_details_container);
        parkingName = (TextView) parkingDetailsContainer.findViewById(R.id.parking_name);
        parkingDetailsMain = (TextView) parkingDetailsContainer.findViewById(R.id.parking_details_main);
        parkingDetailsLeft = (TextView) parkingDetailsContainer.findViewById(R.id.parking_details_left);
        parkingDetailsRight = (TextView) parkingDetailsContainer.findViewById(R.id.parking_details_right);

        distanceContainer = parkingDetailsContainer.findViewById(R.id.distance_container);
        parkingDetailsContainer.findViewById(R.id.distance_from_destination_container)
                .setVisibility(mDestination != null ? View.VISIBLE : View.GONE);
        distanceFromPositionContainer = parkingDetailsContainer.findViewById(R.id.distance_from_position_container);
        distanceFromDestination = (TextView) parkingDetailsContainer.findViewById(R.id.distance_from_destination);
        distanceFromPosition = (TextView) parkingDetailsContainer.findViewById(R.id.distance_from_position);

        final Button cancelButton = (Button) parkingDetailsContainer.findViewById(R.id.cancel);
        // Clears the whole selection including the details bundle, so onSaveInstanceState stores
        // none of it afterwards.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mParkingSegmentSelectedPinId != -1) {
                    mDisplayElementsManager.removeDisplayElement(mParkingSegmentSelectedPinId);
                    mParkingSegmentSelectedPinId = -1;
                }

                mFoundParking = null;
                mFoundParkingPosition = null;
                mParkingDetailsInfo = null;

                parkingDetailsContainer.setVisibility(View.GONE);
            }
        });

        final Button actionButton = (Button) parkingDetailsContainer.findViewById(R.id.action);
        actionButton.setText(isAddInterim ? R.string.TXT_MAP_OPTION_INTERIM_DESTINATION : R.string.TXT_START_NAVIGATION);

        int interimDestinations = getActivity().getIntent().getIntExtra("extra_interim_destinations", 0);
        // For interim stops the button is enabled only while the intent reports at most five
        // interim destinations: 5 enables it, 6 disables it.
        actionButton.setEnabled(!isAddInterim || interimDestinations <= 5);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // disable feature if it is not activated
                if (("com.rentatec.navigator_select_orange_at".equalsIgnoreCase(NaviApp.getAppPackageName())
                        || "com.rentatec.navigator_select_sony_eu".equalsIgnoreCase(NaviApp.getAppPackageName()))
                        && MainMenuActivity.isFeatureNotActivated(getActivity())) {
                    Intent aintent = new Intent(getActivity(), ConfirmScreen.class);
                    aintent.putExtra("text_message", getString(R.string.TXT_FEATURE_NOT_ACTIVATED));
                    aintent.putExtra("text_button", getString(R.string.TXT_BTN_POPUP_OK));
                    aintent.putExtra("cancelable", true);
                    startActivity(aintent);
                    return;
                }

                // A true result from checkUndergroundSupport ends the action here.
                if (AppUtil.checkUndergroundSupport(getActivity()))
                    return;

                // NK_Coordinates takes longitude first, then latitude, in degrees from
                // GeoUtil.intToDegrees. The button sits in the details panel, and the panel is
                // shown only after a parking has been selected.
                final NK_ILocation parking = mApp.createLocation(new NK_Coordinates(
                        GeoUtil.intToDegrees(mFoundParkingPosition.lon),
                        GeoUtil.intToDegrees(mFoundParkingPosition.lat)));

                // NavigationActivity receives the parking as a serialized location, the same form
                // in which onActivityCreated reads its location extra.
                final Intent intent = new Intent(getActivity(), NavigationActivity.class);
                intent.putExtra("location",
                        mApp.serializeLocation(parking));

                // For an interim stop the intent brings an existing activity forward and carries
                // the selected item, with its geometry cleared first.
                if (isAddInterim) {
                    intent.setAction("android.intent.action.rentatec.ADD_INTERIM");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    mFoundParking.setGeometry(null);

                    intent.putExtra(EXTRA_KEY_PARKING, mFoundParking);
                } else {
                    // Otherwise navigation is flagged as demo when no usable fix has been seen.
                    intent.putExtra("is_demo", !mRealGPSReady);
                }

                new LocationTask(mApp, parking).execute();

                // Without a fix the intent is not started yet: it is kept in the dialog's
                // arguments and onClick starts it when the positive button is pressed.
                if (!mRealGPSReady) {
                    final DialogFragment dialogFragment = DialogFragmentUtil.createDialogWithNeutralRes(getActivity(), DialogFragmentUtil.defaultResId,
                                                                                       R.string.TXT_WAIT_FOR_GPS_POPUP, R.string.TXT_POPUP_DEMOMODE, R.string.TXT_BTN_CANCEL);

                    dialogFragment.getArguments().putParcelable(EXTRA_KEY_NAVIGATION_INTENT, intent);
                    DialogFragmentUtil.showDialog(getActivity().getSupportFragmentManager(), dialogFragment, TAG_NO_GPS_SIGNAL);
                } else {
                    // The selected pin is hidden, not removed, before leaving; onDestroy removes
                    // it.
                    if (mParkingSegmentSelectedPinId != -1) {
                        mDisplayElementsManager.setVisibility(mParkingSegmentSelectedPinId, false);
                    }

                    startActivity(intent);

                    getActivity().setResult(-10);
                    getActivity().finish();
                }
            }
        });

        mPriceFilterButtonAll.setOnClickListener(mPriceFilteringClickListener);
        mPriceFilterButton1.setOnClickListener(mPriceFilteringClickListener);
        mPriceFilterButton2.setOnClickListener(mPriceFilteringClickListener);
        mPriceFilterButton3.setOnClickListener(mPriceFilteringClickListener);

        mMapFragment.initCommonParams(mNaviKernel, position, 3);
        mMapFragment.setOnTouchListener(new MapTouchListener(mNaviKernel, 3));
        mMapFragment.setZoomButtons(zoomIn, zoomOut);

        mApp.registerMapFragment(mMapFragment);

        mMapFragment.getMapTouchListener().setContext(getActivity());
        mMapFragment.getMapTouchListener().setOnLongClickListener(new MapTouchListener.OnLongClickListener() {
            @Override
            public boolean onLongClick(final NK_ScreenCoordinates screenCoordinates) {
                // Long presses act only after a result was indexed and while the service is
                // connected.
                final List<ParkingResultItem> parkingResultList = NaviApp.getParkingResults();
                final SpatialIndex.Tree searchTree = NaviApp.getParkingSearchTree();

                if (mService != null && searchTree != null && parkingResultList != null) {
                    // The touched screen point becomes map coordinates and the nearest indexed
                    // point is looked up; because midpoints carry their segment start's unique ID,
                    // a press near any part of a polyline resolves to that parking.
                    final NK_Coordinates coordinates = mNaviKernel.getDrawingEngine().getViewControl().getPosition(screenCoordinates);
                    final ParkingPosition parkingPosition = (ParkingPosition) SpatialIndex.findNearest(searchTree,
                            new ParkingPosition(coordinates.getLatitude(), coordinates.getLongitude())).getPoint();

                    ParkingResultItem foundParkingResultItem = null;

                    // The unique ID links the indexed point back to its result item.
                    for (final ParkingResultItem resultItem : parkingResultList) {
                        if (resultItem.getUniqueID() == parkingPosition.getUniqueID()) {
                            foundParkingResultItem = resultItem;
                            break;
                        }
                    }

                    // copy of the found item without its geometry
                    final ParkingResultItem huntingRecord = new ParkingResultItem();
                    huntingRecord.setPricePerHour(foundParkingResultItem.getPricePerHour());
                    huntingRecord.setUniqueID(foundParkingResultItem.getUniqueID());
                    huntingRecord.setAvailability(foundParkingResultItem.getAvailability());

                    // true asks the service for details, unlike the restore path below.
                    handleSelectedParking(huntingRecord, parkingPosition, true);
                }

                return true;
            }
        });

        // The fragment itself is passed as the MapPanningCallback, whose methods are implemented
        // further down.
        final MapPanningAdapter panningAdapter = new MapPanningAdapter(this, mNaviKernel.getDrawingEngine().getViewControl());
        mMapFragment.getMapTouchListener().setOnPanningListener(panningAdapter);

        final List<ParkingResultItem> parkingResultList = NaviApp.getParkingResults();

        if (savedInstanceState != null) {
            // The saved checked button is restored; the filter buttons are enabled only when
            // shared results still exist.
            if (savedInstanceState.containsKey("parking_price_filtering")) {
                ((RadioButton) getView().findViewById(savedInstanceState.getInt("parking_price_filtering", 0))).setChecked(true);

                if (parkingResultList != null) {
                    updatePriceFilteringEnabledState(true);
                }
            }

            // The selection returns only when all three parts were saved; it is redrawn without a
            // new details request and the saved details are shown directly.
            if (savedInstanceState.containsKey(EXTRA_KEY_PARKING) &&
                    savedInstanceState.containsKey(EXTRA_KEY_PARKING_POSITION) &&
                    savedInstanceState.containsKey(EXTRA_KEY_PARKING_DETAILS)) {
                handleSelectedParking((ParkingResultItem) savedInstanceState.getParcelable(EXTRA_KEY_PARKING),
                                      (ParkingPosition) savedInstanceState.getParcelable(EXTRA_KEY_PARKING_POSITION), false);
                handleParkingDetails(savedInstanceState.getBundle(EXTRA_KEY_PARKING_DETAILS));
            }

            // The saved center is applied through the UI handler, which also redraws.
            if (savedInstanceState.containsKey(EXTRA_KEY_MAP_CENTER_LONGITUDE)
                    && savedInstanceState.containsKey(EXTRA_KEY_MAP_CENTER_LATITUDE)) {
                final NK_Coordinates mapCenter = new NK_Coordinates(savedInstanceState.getFloat(EXTRA_KEY_MAP_CENTER_LONGITUDE),
                        savedInstanceState.getFloat(EXTRA_KEY_MAP_CENTER_LATITUDE));

                Message.obtain(mOnUIThreadHandler, WHAT_UPDATE_MAP_POSITION, mapCenter).sendToTarget();
            }
        }

        // The destination pin is drawn at the start position chosen above.
        if (getActivity().getIntent().getBooleanExtra("started_from_destination_overview", false)) {
            mDestinationPinId = drawPin(position, "flag_destination.png");
        }
    }

    /**
     * Saves only the non-null parts of the selection, which onActivityCreated restores only if all
     * three are present.
     */
    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        mRemoveMapElements = false;

        if (mFoundParking != null) {
            savedInstanceState.putParcelable(EXTRA_KEY_PARKING, mFoundParking);
        }

        if (mFoundParkingPosition != null) {
            savedInstanceState.putParcelable(EXTRA_KEY_PARKING_POSITION, mFoundParkingPosition);
        }

        if (mParkingDetailsInfo != null) {
            savedInstanceState.putBundle(EXTRA_KEY_PARKING_DETAILS, mParkingDetailsInfo);
        }

        if (mPanningRequestInfo != null) {
            savedInstanceState.putParcelable(EXTRA_KEY_PARKING_PLACES_REQUEST_INFO, mPanningRequestInfo);
        }

        // The map center is stored as the position under the screen center, as float longitude and
        // latitude.
        final NK_IViewControl viewControl = mNaviKernel.getDrawingEngine().getViewControl();
        final NK_Coordinates mapCenter = viewControl.getPosition(viewControl.getCenter());

        savedInstanceState.putFloat(EXTRA_KEY_MAP_CENTER_LONGITUDE, mapCenter.getLongitude());
        savedInstanceState.putFloat(EXTRA_KEY_MAP_CENTER_LATITUDE, mapCenter.getLatitude());

        final RadioGroup priceButtonGroup = (RadioGroup) getView().findViewById(R.id.price_button_group);
        // The ID of the checked price button is saved and looked up again as a view ID on restore.
        savedInstanceState.putInt("parking_price_filtering", priceButtonGroup.getCheckedRadioButtonId());
    }

    /**
     * Builds an image display element tag for a pin file in the app's files directory and returns
     * the ID from the display elements manager.
     */
    private int drawPin(final NK_Coordinates position, final String pinFileName) {
        final String pinPath = mApp.getApplicationContext().getFilesDir() + File.separator + pinFileName;
        final String pinStyleTag = "<DisplayElement>" +
                "<Type>image</Type>" +
                "<Visible>true</Visible>" +
                "<MaxResolution>20</MaxResolution>" +
                "<ZOrder>2</ZOrder>" +
                "<AnchorOffset>0,100</AnchorOffset>" +
                "<Path>%3$d</Path>" +
                "<Coordinates>%1$d,%2$d</Coordinates>" +
                "</DisplayElement>";
        // The markers are swapped by plain string replacement, not formatting, so they take any
        // text: longitude then latitude, and the full pin path; longitude 13.4 and latitude 52.5
        // give <Coordinates>13.4,52.5</Coordinates>.
        final String outputStyleTag = pinStyleTag.replace("%1$d", "" + position.getLongitude()).replace("%2$d", "" + position.getLatitude()).replace("%3$d", pinPath);

        return mNaviKernel.getDrawingEngine().getDisplayElementsManager().addDisplayElement(outputStyleTag);
    }

    /**
     * Shows an item only when its hourly price lies in the closed range 0 to maxPrice, so a
     * negative price is hidden and maxPrice 0 keeps only free places; the item's own flag mirrors
     * the element for createSearchTree.
     */
    private void updateParkingPlacesVisibility(final ParkingResultItem resultItem, final float maxPrice) {
        if (0.0f <= resultItem.getPricePerHour() && resultItem.getPricePerHour() <= maxPrice) {
            mDisplayElementsManager.setVisibility(resultItem.getUiElementID(), true);
            resultItem.setVisibility(true);
        } else {
            mDisplayElementsManager.setVisibility(resultItem.getUiElementID(), false);
            resultItem.setVisibility(false);
        }
    }

    /**
     * Restores street names and the app's map settings, hides both pins and queues hiding of every
     * drawn place.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Set before the hide message, so a result drawn while paused is created hidden too.
        mHideNewlyCreatedParkingAreas = true;
        mNaviKernel.getDrawingEngine().getDrawingOptions().setVisibility(NK_DisplayElement.ELEMENT_STREET_NAMES, true);

        mApp.restoreMapSettings();

        if (mDestinationPinId != -1) {
            mDisplayElementsManager.setVisibility(mDestinationPinId, false);
        }

        if (mParkingSegmentSelectedPinId != -1) {
            mDisplayElementsManager.setVisibility(mParkingSegmentSelectedPinId, false);
        }

        Message.obtain(mParkingAreasUpdateHandler, WHAT_UPDATE_PARKING_PLACES_VISIBILITY, true).sendToTarget();
    }

    /**
     * Hides street names and every top-level POI category except parking, shows the pins again and
     * queues reapplying the filter without rebuilding the search tree.
     */
    @Override
    public void onResume() {
        super.onResume();

        mHideNewlyCreatedParkingAreas = false;
        mNaviKernel.getDrawingEngine().getDrawingOptions().setVisibility(NK_DisplayElement.ELEMENT_STREET_NAMES, false);

        NK_IPoiCatalog poiCatalog = mNaviKernel.getPoiCatalog();
        // Only the direct subcategories of the root category are switched.
        NK_IObjectArray<NK_IPoiCategory> allPoiCategories = poiCatalog.getSubCategories(poiCatalog.getRootCategory());
        int nrOfCategories = allPoiCategories.getCount();

        // only the parking category stays visible
        for (int i = 0; i < nrOfCategories; i++) {
            NK_IPoiCategory poiCat = allPoiCategories.getArrayObject(i);

            if (poiCat.getIdentifier() != PARKING_CATEGORY) {
                poiCat.setVisibility(NK_Visibility.VISIBILITY_FALSE);
            } else {
                poiCat.setVisibility(NK_Visibility.VISIBILITY_TRUE);
            }
        }

        if (mDestinationPinId != -1) {
            mDisplayElementsManager.setVisibility(mDestinationPinId, true);
        }

        if (mParkingSegmentSelectedPinId!= -1) {
            mDisplayElementsManager.setVisibility(mParkingSegmentSelectedPinId, true);
        }

        Message.obtain(mParkingAreasUpdateHandler, WHAT_UPDATE_PARKING_PLACES_VISIBILITY).sendToTarget();
    }

    /**
     * The buttons stay disabled from the start of a search until its result has been handled.
     */
    private void updatePriceFilteringEnabledState(final boolean enabled) {
        mPriceFilterButtonAll.setEnabled(enabled);
        mPriceFilterButton1.setEnabled(enabled);
        mPriceFilterButton2.setEnabled(enabled);
        mPriceFilterButton3.setEnabled(enabled);
    }

    private void updateParkingVisibilityBasedOnCheckedButtons(final List<ParkingResultItem> parkingResultList, final float maxParkingPrice) {
        if (parkingResultList != null && !parkingResultList.isEmpty()) {
            for (ParkingResultItem resultItem : parkingResultList) {
                updateParkingVisibilityBasedOnCheckedButtons(resultItem, maxParkingPrice);
            }
        }
    }

    /**
     * The checked button picks the price ceiling: All shows every place regardless of price,
     * button 1 allows only 0, button 2 allows 30 percent of the maximum, and button 3 allows up to
     * the maximum; with a maximum of 4.0, button 2 shows places priced from 0 to 1.2.
     */
    private void updateParkingVisibilityBasedOnCheckedButtons(final ParkingResultItem resultItem, final float maxParkingPrice) {
        if (mPriceFilterButtonAll.isChecked()) {
            mDisplayElementsManager.setVisibility(resultItem.getUiElementID(), true);
            resultItem.setVisibility(true);
        } else if (mPriceFilterButton1.isChecked()) {
            updateParkingPlacesVisibility(resultItem, 0.0f);
        } else if (mPriceFilterButton2.isChecked()) {
            updateParkingPlacesVisibility(resultItem, 0.3f * maxParkingPrice);
        } else {
            updateParkingPlacesVisibility(resultItem, maxParkingPrice);
        }
    }

    /**
     * Makes a parking the selection: stores it, replaces the selection pin, centers the map on it,
     * fills the distance rows and, when asked, requests details from the service.
     */
    private void handleSelectedParking(final ParkingResultItem resultItem, final ParkingPosition parkingPosition, final boolean requestDetails) {
        mFoundParking = resultItem;
        mFoundParkingPosition = parkingPosition;

        // ParkingPosition holds integer coordinates, converted to degrees here with longitude
        // first.
        final NK_Coordinates parkingCoordinates = new NK_Coordinates(GeoUtil.intToDegrees(parkingPosition.lon),
                GeoUtil.intToDegrees(parkingPosition.lat));

        final NK_Coordinates myPosition = mApp.getCurrentCoordinates();

        if (mParkingSegmentSelectedPinId != -1) {
            mDisplayElementsManager.removeDisplayElement(mParkingSegmentSelectedPinId);
        }

        mParkingSegmentSelectedPinId = drawPin(parkingCoordinates, "flag_parking_selected.png");
        mMapFragment.setMapCoordinates(parkingCoordinates);
        // Each distance row shows only when its reference point exists, and the container hides
        // when neither does.
        distanceFromPositionContainer.setVisibility((myPosition != null) ? View.VISIBLE : View.GONE);
        distanceContainer.setVisibility(myPosition != null || mDestination != null ? View.VISIBLE : View.GONE);

        DistanceFormatter distanceFormatter = DistanceFormatter.getInstance(getActivity());

        if (mDestination != null) {
            // The straight-line distance in meters is rounded to a whole number, 1234.6 giving
            // 1235, and formatted in the kernel's measurement unit.
            NK_Distance distanceToParking = new NK_Distance(Math.round(GeoUtil.distanceMeters(
                    mDestination, parkingCoordinates)), mNaviKernel.getSettings().getMeasurementUnit());
            distanceFromDestination.setText(distanceFormatter.formatDistance(distanceToParking));
        }

        if (myPosition != null) {
            NK_Distance distanceToParking = new NK_Distance(Math.round(GeoUtil.distanceMeters(
                    myPosition, parkingCoordinates)), mNaviKernel.getSettings().getMeasurementUnit());
            distanceFromPosition.setText(distanceFormatter.formatDistance(distanceToParking));
        }

        if (requestDetails) {
            // The listener's completed message hides the progress bar again, or the catch block
            // below does when the call fails.
            mProgressBar.setVisibility(View.VISIBLE);

            try {
                mService.searchParkingDetails(mDetailsSearchListener, parkingPosition.getUniqueID(),
                        (int) (TimeZone.getDefault().getOffset(15L) / 60000L));
            } catch (RemoteException localRemoteException) {
                // A failed call shows the same error layout as a failed reply.
                Log.e(TAG, "ChromiumService error", localRemoteException);
                final Bundle detailsInfo = new Bundle();
                detailsInfo.putStringArray(KEY_PARKING_DETAILS, new String[] {
                        getString(R.string.TXT_COMMUNICATION_ERROR_INFOSCREEN),
                        "", ""});
                handleParkingDetails(detailsInfo);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the bundle for state saving and fills the panel; the details array must hold at least
     * three entries.
     */
    private void handleParkingDetails(final Bundle parkingDetailsInfo) {
        mParkingDetailsInfo = parkingDetailsInfo;
        parkingName.setText(mParkingDetailsInfo.getString(KEY_PARKING_NAME));
        String[] details = mParkingDetailsInfo.getStringArray(KEY_PARKING_DETAILS);
        parkingDetailsMain.setText(details[PARKING_DETAILS_INDEX_MAIN]);
        parkingDetailsLeft.setText(Html.fromHtml(details[PARKING_DETAILS_INDEX_LEFT]));
        parkingDetailsRight.setText(Html.fromHtml(details[PARKING_DETAILS_INDEX_RIGHT]));
        parkingDetailsContainer.setVisibility(View.VISIBLE); // show the panel after all info is ready to display
    }

    @Override
    public boolean isPanningDistanceEnough(final NK_Coordinates centerPosition) {
        // With no earlier request this returns true; otherwise it returns the negation of the
        // stored request's own check for the given center.
        return mPanningRequestInfo == null || !mPanningRequestInfo.isPanningDistanceEnough(centerPosition);
    }

    @Override
    public void onUpdateContent() {
        requestParkingPlaces();
    }

    /**
     * Releases the service, the GPS listener and both pins, then queues removal of the drawn
     * places unless state was saved, and finally the thread's quit.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mApp.unregisterMapFragment(mMapFragment);

        if (mServiceBound) {
            getActivity().unbindService(this);
            mServiceBound = false;
        }
        // Cleared even when no binding exists, so the background handler draws no further results.
        mService = null;

        if (mNaviKernel != null) {
            mNaviKernel.getGpsReceiver().detachListener(mNkPositionListener);
        }

        if (mDestinationPinId != -1) {
            mDisplayElementsManager.removeDisplayElement(mDestinationPinId);
        }

        if (mParkingSegmentSelectedPinId != -1) {
            mDisplayElementsManager.removeDisplayElement(mParkingSegmentSelectedPinId);
        }

        if (mRemoveMapElements) {
            Message.obtain(mParkingAreasUpdateHandler, WHAT_REMOVE_ALL_PARKING_PLACES).sendToTarget();
        }

        Message.obtain(mParkingAreasUpdateHandler, WHAT_QUIT_THREAD).sendToTarget();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only to close a visible details panel, which also removes the selection
        // pin.
        boolean result = false;

        if (parkingDetailsContainer.getVisibility() == View.VISIBLE) {
            parkingDetailsContainer.setVisibility(View.GONE);
            if (mParkingSegmentSelectedPinId != -1) {
                mDisplayElementsManager.removeDisplayElement(mParkingSegmentSelectedPinId);
                mParkingSegmentSelectedPinId = -1;
            }

            result = true;
        }

        return result;
    }

    /**
     * Only the positive button of the no-GPS dialog acts: it hides the selection pin, starts the
     * stored intent, which carries is_demo true when no interim stop is being added, and closes
     * the activity.
     */
    @Override
    public void onClick(final String tag, final int button, final Bundle arguments) {
        if (TAG_NO_GPS_SIGNAL.equals(tag)) {
            switch (button) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (mParkingSegmentSelectedPinId != -1) {
                        mDisplayElementsManager.setVisibility(mParkingSegmentSelectedPinId, false);
                    }

                    startActivity((Intent) arguments.getParcelable(EXTRA_KEY_NAVIGATION_INTENT));

                    getActivity().setResult(-10);
                    getActivity().finish();
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                default:
                    break;
            }
        }
    }

    @Override
    public void onDismiss(final String tag) {

    }

    @Override
    public void onCancel(final String tag) {

    }

    /**
     * Starts at 0, so a list of only negative prices yields 0; prices 1.5, 3.0 and 2.0 yield 3.0.
     */
    private float getMaxParkingPrice(final List<ParkingResultItem> resultItemList) {
        float maxParkingPrice = 0.0f;

        for (ParkingResultItem resultItem : resultItemList) {
            maxParkingPrice = maxParkingPrice < resultItem.getPricePerHour() ? resultItem.getPricePerHour() : maxParkingPrice;
        }

        return maxParkingPrice;
    }

    /**
     * Adds one polyline element per result, colored by availability, and records its ID on the
     * item; visibility follows the checked filter unless the fragment is paused.
     */
    private void createUIElementsForParkingPlaces(final List<ParkingResultItem> resultItemList, final float maxParkingPrice) {
        // an item with unknown availability keeps the color of the previous item
        MapModeStyles.RgbColor colorForParking = null;

        for (ParkingResultItem resultItem : resultItemList) {
            // Raises the shared maximum while drawing; the handler sets it again after this method
            // returns.
            if (NaviApp.getParkingMaxPrice() < resultItem.getPricePerHour()) {
                NaviApp.setParkingMaxPrice(resultItem.getPricePerHour());
            }

            switch (resultItem.getAvailability()) {
                case 1:
                    colorForParking = COLOR_RED;
                    break;
                case 2:
                    colorForParking = COLOR_YELLOW;
                    break;
                case 3:
                    colorForParking = COLOR_GREEN;
                    break;
                default:
                    break;
            }

            final String type = new MapModeStyles.TaggedValue("Type", new MapModeStyles.StyleValue("polyline")).render();
            final String lineWidth = new MapModeStyles.TaggedValue("LineWidth", new MapModeStyles.StyleValue(PARKING_LINE_WIDTH)).render();
            final String maxResolution = new MapModeStyles.TaggedValue("MaxResolution", new MapModeStyles.StyleValue(PARKING_VISIBILITY_MAX_RESOLUTION)).render();
            final String zOrder = new MapModeStyles.TaggedValue("ZOrder", new MapModeStyles.StyleValue(PARKING_Z_ORDER)).render();
            final String lineColor = new MapModeStyles.TaggedValue("LineColor", new MapModeStyles.StyleValue(colorForParking)).render();
            // The item's geometry is rendered as the element's coordinates value.
            final String coordinates = new MapModeStyles.TaggedValue("Coordinates", new MapModeStyles.StyleValue(resultItem.getGeometry(), (byte) 0)).render();

            // The style parts are joined inside one DisplayElement tag, and the returned ID is
            // what later visibility changes and removal use.
            resultItem.setUiElementID(mDisplayElementsManager.addDisplayElement(new MapModeStyles.TaggedValue("DisplayElement",
                    new MapModeStyles.StyleValue(type + lineWidth + maxResolution + zOrder + lineColor + coordinates)).render()));

            if (mHideNewlyCreatedParkingAreas) {
                mDisplayElementsManager.setVisibility(resultItem.getUiElementID(), false);
                resultItem.setVisibility(false);
            } else {
                updateParkingVisibilityBasedOnCheckedButtons(resultItem, maxParkingPrice);
            }
        }
    }

    /**
     * Indexes the densified points of items currently flagged visible, so hidden places cannot be
     * picked by a long press; all points go into one tree built by SpatialIndex.
     */
    private SpatialIndex.Tree createSearchTree(final List<ParkingResultItem> resultItemList) {
        final List<GeoPoint> parkingPositionList = new ArrayList<>();

        for (final ParkingResultItem resultItem : resultItemList) {
            if (resultItem.isVisible()) {
                List<GeoPoint> geoPointList = resultItem.getGeometry();

                for (int i = 0; i < SEGMENT_SPLITTING_COEFFICIENT; i++) {
                    geoPointList = extendGeometry(geoPointList);
                }

                parkingPositionList.addAll(geoPointList);
            }
        }

        return SpatialIndex.buildTree(parkingPositionList);
    }

    // inserts the midpoint between each pair of consecutive points
    private List<GeoPoint> extendGeometry(final List<GeoPoint> originalGeometry) {
        // Points A, B, C become A, mid(A,B), B, mid(B,C), C; midpoints take (start + end) / 2 per
        // coordinate and the unique ID of the segment start, and the list must not be empty since
        // its last point is always appended.
        final List<GeoPoint> extendedGeometry = new ArrayList<>();

        for (int i = 0; i < originalGeometry.size() - 1; i++) {
            // Each point except the last is cast to ParkingPosition so its unique ID can be copied
            // onto the new midpoint.
            final ParkingPosition parkingStartPoint = (ParkingPosition) originalGeometry.get(i);
            final GeoPoint parkingEndPoint = originalGeometry.get(i + 1);

            extendedGeometry.add(parkingStartPoint);
            extendedGeometry.add(new ParkingPosition(parkingStartPoint.getUniqueID(),
                    (parkingStartPoint.lat + parkingEndPoint.lat) / 2,
                    (parkingStartPoint.lon + parkingEndPoint.lon) / 2));
        }

        extendedGeometry.add(originalGeometry.get(originalGeometry.size() - 1));

        return extendedGeometry;
    }

    /**
     * Starts a search around the screen center whose radius is the distance from the center to the
     * top-left screen corner; 75 percent of it is stored as the active radius, and the result
     * arrives later through mParkingListener.
     */
    private void requestParkingPlaces() {
        // Disables the filter buttons and shows progress until the result has been handled.
        Message.obtain(mOnUIThreadHandler, WHAT_UI_UPDATE_STARTED).sendToTarget();

        try {
            final NK_IViewControl viewControl = mNaviKernel.getDrawingEngine().getViewControl();
            final NK_Coordinates centerCoordinates = viewControl.getPosition(viewControl.getCenter());
            final NK_ScreenCoordinates topCornerMost = new NK_ScreenCoordinates(0, 0);
            final float distance = GeoUtil.distanceMeters(viewControl.getPosition(topCornerMost), centerCoordinates);

            // The request info is replaced before the call, so a failed call still counts as the
            // last request.
            mPanningRequestInfo = new PanningRequestInfo(centerCoordinates, ACTIVE_RADIUS_PERCENTAGE * distance);
            // The time zone argument is the same offset in minutes as in details requests.
            mService.searchParkingPlaces(mParkingListener, centerCoordinates.getLatitude(), centerCoordinates.getLongitude(), distance,
                    (int) (TimeZone.getDefault().getOffset(15L) / 60000L));
        } catch (RemoteException e) {
            Log.e(TAG, "ChromiumService error", e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Long presses and the drawing of new results check for a null service.
        mService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = ChromiumServiceInterface.ChromiumRemoteStub.asInterface(service);

        // request parking places only if no request was made before
        if (mPanningRequestInfo == null) {
            requestParkingPlaces();
        }
    }
}
