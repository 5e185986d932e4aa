/*
 * Shows fuel prices on a map and lets the user drop a pin to look up the address under it. Setup
 * wires the map fragment's zoom, panning, long-press and resolution callbacks, starts a
 * FuelLiveManager and asks it for prices around the visible map area. Each request records its
 * centre and an active radius, so later panning can decide whether new content is needed. A long
 * press, the set-target button or dragging the pin starts a point search. The search listener
 * fills a shared result list and shows a popup bubble under the pin. Tapping the bubble opens a
 * destination overview for the first result, and that activity's result decides whether the host
 * activity finishes.
 */
package com.rentatec.navigator_select.hmi.fuelLive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.DestinationOverviewActivity;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.parking.PanningRequestInfo;
import com.rentatec.navigator_select.hmi.widget.MapTouchListener;
import com.rentatec.navigator_select.hmi.widget.Pin;
import com.rentatec.navigator_select.util.MapPanningAdapter;
import com.rentatec.navigator_select.util.LocationFormatter;
import com.rentatec.navigator_select.util.GeoUtil;
import com.rentatec.navigator_select.util.fragments.NaviMapFragment;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_IDisplayElementsManager;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCatalog;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_IViewControl;
import com.rentatec.nk.iface.NK_ScreenCoordinates;
import com.rentatec.nk.iface.NK_Visibility;

import java.util.ArrayList;
import java.util.List;

public class FuelPricesShowResultMapFragment extends Fragment implements FuelContentListener, FuelResultListener, FuelLiveFragment,
        MapPanningAdapter.MapPanningCallback {

	/**
	 * Request code for the destination overview, matched again in onActivityResult.
	 */
	private static final int REQ_CODE_DESTINATION_OVERVIEW = 2000;
	private static final String TAG = FuelPricesShowResultMapFragment.class.getSimpleName().substring(1, 23);
	/**
	 * Fraction of the half-diagonal map radius stored as the active radius of the last request.
	 */
	private static final float ACTIVE_RADIUS_PERCENTAGE = 0.75f;

	private NK_INaviKernel mNaviKernel;

	private NaviMapFragment mMapFragment;

	private NaviApp mApp;
	private ImageView mShowPositionButton;

	private Button mButtonSetDestination;

	private boolean mIsDestinationSet = false;

	private int mType;

	private NK_IDisplayElementsManager mDisplayElementsManager;

	private Pin mPin;

	private PopupWindow mPopupWindow;
	/**
	 * True only while the pin bubble is shown and the map has not been panned away from the pin.
	 * It gates bubble clicks and pin refreshes, and it is only set after mPopupWindow has been
	 * created.
	 */
	private boolean isPopupWindowEnabled;
	/**
	 * Passed to each point search as the number of results to look for.
	 */
	private static final int MAX_SEARCH_LOCATION = 5;
	private NK_ISearchNode mPinnedSearchNode;
	/**
	 * Filled by the search callback and read by the bubble click handler, so every access is
	 * synchronized on the list itself.
	 */
	private final ArrayList<NK_ISearchResultItem> mSearchResultItemsList = new ArrayList<NK_ISearchResultItem>();
	private TextView mDestinationTextView;
	/**
	 * Holds the same application object as mApp, but it is assigned in onCreate so the display
	 * elements manager can be looked up before the views exist.
	 */
	private NaviApp mNaviApp;

	private FuelLiveManager mFuelLiveManager;

	// Last panning request details
	private PanningRequestInfo mPanningRequestInfo;

	/**
	 * OnClickListener for the show position button.
	 */
	private final View.OnClickListener mShowPositionListener = new View.OnClickListener() {
		
		@Override
		public final void onClick(View v) {
            mMapFragment.zoomToCoordinates(mApp.getCurrentCoordinates());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mNaviApp = (NaviApp) getActivity().getApplication();
		// If the kernel or drawing engine is missing, the manager stays null and the resolution
		// listener only logs an error.
		if (null != mNaviApp.getNaviKernel() && null != mNaviApp.getNaviKernel().getDrawingEngine()) {
			mDisplayElementsManager = mNaviApp.getNaviKernel().getDrawingEngine().getDisplayElementsManager();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fuel_live_map_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mMapFragment = (NaviMapFragment) getChildFragmentManager().findFragmentById(R.id.map_fragment);

		mApp = (NaviApp) getActivity().getApplication();

		mNaviKernel = mApp.getNaviKernel();

		ImageView zoomInButton = (ImageView) getView().findViewById(R.id.zoom_in);
		ImageView zoomOutButton = (ImageView) getView().findViewById(R.id.zoom_out);
		NK_Coordinates mapPosition = mApp.getCurrentCoordinates();
		mMapFragment.initCommonParams(mNaviKernel, mapPosition, 3);
		mMapFragment.setOnTouchListener(new MapTouchListener(mNaviKernel, 3));
		mMapFragment.setZoomButtons(zoomInButton, zoomOutButton);
		mMapFragment.setForceHideTrafficEvents(true);
		mMapFragment.getMapTouchListener().setContext(getActivity());
		mPin = (Pin) getView().findViewById(R.id.my_pin);
		mPin.setBackgroundResource(R.drawable.icon_pin_01);
		// The pin's anchor offsets are taken from the minimum size of its background drawable.
		mPin.setPinX(mPin.getBackground().getMinimumWidth());
		mPin.setPinY(mPin.getBackground().getMinimumHeight());
		mPin.setOnTouchListener(pinTouchListener);
		
		// Reads the stored fuel type, default 0, and passes it through FuelTypes.sanitize before
		// use.
		mType = FuelTypes.sanitize(PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getInt(
                "fuel_type", 0));

		// create Fuel - Live manager
		mFuelLiveManager = new FuelLiveManager(getActivity());
		// The type and the result listener are set before start, and the manager exists before
		// triggerUpdate, because triggerUpdate calls requestUpdate on it.
		mFuelLiveManager.setFuelType(mType);
		mFuelLiveManager.addResultListener(this);
		mFuelLiveManager.start(mApp);
		triggerUpdate();

		getView().findViewById(R.id.route_scrolling).setVisibility(View.GONE);
		mShowPositionButton = (ImageView) getView().findViewById(R.id.show_position);
		mShowPositionButton.setOnClickListener(mShowPositionListener);
		mButtonSetDestination = (Button) getView().findViewById(R.id.button_set_destination);

		// If the user zooms out to see POIs then disable the set
		// destination button
		mMapFragment.setOnResolutionChangedListener(new NaviMapFragment.OnResolutionChangedListener() {
			
			@Override
			public final void onResolutionChanged(float resolution) {
				// The pin is repositioned for the new zoom only while its bubble is active.
				if (mPin != null && mPin.isShown() && isPopupWindowEnabled) {
					mMapFragment.refreshPinPosition(mPin);
				}

				// While a pin is set, the button acts as "remove" and stays enabled; otherwise it
				// is disabled once the resolution exceeds 20, e.g. 25 disables it and 20 enables
				// it.
				if (!mIsDestinationSet) {
					if (resolution > 20) {
						mButtonSetDestination.setEnabled(false);
					} else {
						mButtonSetDestination.setEnabled(true);
					}
				}

				// Restores the visibility of custom display elements after every zoom change.
				if (null != mDisplayElementsManager) {
					mDisplayElementsManager.resetCustomElementsVisibility();
				} else {
					Log.e(TAG, "mDisplayElementsManager == null");
				}
			}
		});

		mMapFragment.setOnMapSizeChangedListener(new NaviMapFragment.OnMapSizeChangedListener() {
			
			@Override
			public final void onMapSizeChanged(int width, int height) {
				if (mPin != null && mPin.isShown() && isPopupWindowEnabled) {
					mMapFragment.refreshPinPosition(mPin);
					// mPopupWindow is non-null here, because isPopupWindowEnabled is only true
					// after the popup has been created.
					mPopupWindow.update();
				}
			}
		});

		// The panning listener reports back through this fragment's MapPanningCallback methods,
		// using the kernel's view control.
		mMapFragment.getMapTouchListener().setOnPanningListener(new MapPanningListener(this, mNaviKernel.getDrawingEngine().getViewControl()));

		mButtonSetDestination.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public final void onClick(View v) {
				// The button toggles the pin through removeDestination rather than only removing
				// it.
				removeDestination();
			}
		});

		mMapFragment.getMapTouchListener().setOnLongClickListener(new MapTouchListener.OnLongClickListener() {
			@Override
			public final boolean onLongClick(NK_ScreenCoordinates screenCoordinates) {
				// A long press places the pin at the pressed map point and marks a destination as
				// set, so the button switches to its remove label.
				mIsDestinationSet = true;
				NK_Coordinates coords = mNaviKernel.getDrawingEngine().getViewControl().getPosition(screenCoordinates);
				mPin.setLatitude(coords.getLatitude());
				mPin.setLongitude(coords.getLongitude());
				mPin.setVisibility(View.VISIBLE);
				mMapFragment.refreshPinPosition(mPin);
				mButtonSetDestination.setText(R.string.TXT_REMOVE_TARGET_PIN);

				// NK_Coordinates takes longitude first, then latitude.
				mPinnedSearchNode = mNaviKernel.getLocationSearchFactory().createPointSearch(
						new NK_Coordinates(mPin.getLongitude(), mPin.getLatitude()));
				mPinnedSearchNode.attachListener(mPinnedSearchListener);
				mPinnedSearchNode.search(MAX_SEARCH_LOCATION);
				return true;
			}
		});
	}

	/**
	 * Updates the button for setting a destination if the button click
	 * tiggerd it's listener
	 */
	private void removeDestination() {
		// A button click flips the current state: it sets a pin when none is set and clears it
		// otherwise.
		removeDestination(false);
	}

	private void removeDestination(boolean shouldClearOnLeave) {
		// invert destination set flag
		mIsDestinationSet = !mIsDestinationSet && !shouldClearOnLeave;

		// if the destination is set change the text of the button
		if (mIsDestinationSet) {
			mButtonSetDestination.setText(R.string.TXT_REMOVE_TARGET_PIN);
			mPin.setVisibility(View.VISIBLE);
			// Halving the view size gives the screen centre, e.g. an 800x480 view gives (400,
			// 240).
			NK_ScreenCoordinates screenCenter = mNaviKernel.getDrawingEngine().getViewControl().getSize();
			NK_ScreenCoordinates screenCoords = new NK_ScreenCoordinates(screenCenter.getX() / 2, screenCenter.getY() / 2);
			NK_Coordinates coords = mNaviKernel.getDrawingEngine().getViewControl().getPosition(screenCoords);
			mPin.setLatitude(coords.getLatitude());
			mPin.setLongitude(coords.getLongitude());
			mPinnedSearchNode = mNaviKernel.getLocationSearchFactory().createPointSearch(coords);
			mMapFragment.refreshPinPosition(mPin);
			mPinnedSearchNode.attachListener(mPinnedSearchListener);
			mPinnedSearchNode.search(MAX_SEARCH_LOCATION);
		} else {
			mButtonSetDestination.setText(R.string.TXT_SET_TARGET_PIN);
			closePinPositionBubble();
			mPin.setVisibility(View.INVISIBLE);
			// The argument has no effect, so the button is re-enabled whatever the current zoom.
			enableSetDestinationButton(mMapFragment.getResolution() < 70);
		}
	}

	/**
	 * Enables the button for setting a destination
	 * 
	 * @param enable currently ignored, the button is always enabled
	 */
	private void enableSetDestinationButton(boolean enable) {
        mButtonSetDestination.setEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The listener is detached before the manager is stopped, so no result reaches this
		// fragment while it is being torn down.
		mFuelLiveManager.removeResultListener(this);
		
		mFuelLiveManager.stop(mApp);

		closePinPositionBubble();
	}

	// ///////////////////// Map Panning Callback ///////////////////////////
	@Override
	public boolean isPanningDistanceEnough(NK_Coordinates position) {
		// Returns true when no request has been recorded yet, or when the recorded request's own
		// distance check returns false.
		return mPanningRequestInfo == null || !mPanningRequestInfo.isPanningDistanceEnough(position);
	}

	@Override
	public void onUpdateContent() {
		triggerUpdate();
	}

	// ////////////////// Fuel types changed Listener //////////////////
	@Override
	public void triggerUpdate(int newType, NK_Coordinates mapPosition) {
		// Stores the new type, then recomputes the request area from the current view before
		// asking for an update.
		this.mType = newType;

        triggerUpdate();
	}

    private void triggerUpdate() {
		NK_IViewControl viewControl = mNaviKernel.getDrawingEngine().getViewControl();
		
		// The radius is the distance from the top-left screen corner to the centre, i.e. half the
		// screen diagonal on the map.
		NK_Coordinates positionB = viewControl.getPosition(viewControl.getCenter());
		float mapRadiusMeters = GeoUtil.distanceMeters(
				viewControl.getPosition(new NK_ScreenCoordinates(0, 0)), positionB);
		
		// save request info
		mPanningRequestInfo = new PanningRequestInfo(positionB, mapRadiusMeters
				* ACTIVE_RADIUS_PERCENTAGE);
		
		// notify service of update
		mFuelLiveManager.requestUpdate(mType, positionB, mapRadiusMeters);

		// notify parent activity that content is being loaded
		((FuelActivityCallback) getActivity()).setProgressVisible(true);

    }

	@Override
	public void onResultReceived(int fuelType, List<FuelPricesResultItem> fpResultItems) {
		// If results arrive before any request has been recorded, the current view is recorded as
		// the request so panning checks have a reference.
		if (mPanningRequestInfo == null) {
			// make up a panning request with the current position
			NK_IViewControl viewControl = mNaviKernel.getDrawingEngine().getViewControl();
			
			NK_Coordinates positionB = viewControl.getPosition(viewControl.getCenter());
			float mapRadiusMeters = GeoUtil.distanceMeters(
					viewControl.getPosition(new NK_ScreenCoordinates(0, 0)), positionB);
			
			// save request info
			mPanningRequestInfo = new PanningRequestInfo(positionB, mapRadiusMeters
					* ACTIVE_RADIUS_PERCENTAGE);
		}
		
		// notify parent activity that content is done loading
		((FuelActivityCallback) getActivity()).setProgressVisible(false);
	}

	// /////////////////// Map Panning listener ////////////////////////
	final class MapPanningListener extends MapPanningAdapter {
		public MapPanningListener(MapPanningAdapter.MapPanningCallback drivePriceCallback,
				NK_IViewControl viewControl) {
			super(drivePriceCallback, viewControl);
		}

		@Override
		public final void onPanning(NK_ScreenCoordinates screenCoordinates) {
			// The base adapter handles the panning check first, then the pin bubble is checked.
			super.onPanning(screenCoordinates);
			if (isPopupWindowEnabled) {
				// Check if the map has panned more than 10m
				NK_Coordinates coords = mNaviKernel.getDrawingEngine().getViewControl()
						.getPosition(new NK_ScreenCoordinates(mPin.getLastX(), mPin.getLastY() + mPin.getHeight()));
				NK_Coordinates pinCoords = new NK_Coordinates(mPin.getLongitude(), mPin.getLatitude());

				float distanceMeters = GeoUtil.distanceMeters(pinCoords, coords);
				// Once the two positions are 10 m or more apart, the bubble stops opening the
				// overview and shows a generic text instead.
				if (distanceMeters >= 10) {
					isPopupWindowEnabled = false;
					TextView textView = (TextView) mPopupWindow.getContentView().findViewById(R.id.destination_general_text);
					textView.setText(R.string.TXT_SHOW_POSITION_AT_PIN);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	/**
	 * Starts the activity for showing the results from the search.
	 */
	private void startDestinationOverviewActivity() {
		// Hide the fuel price boxes
		setFuelPriceBoxesVisibility(false);

		Intent intent = new Intent();
		intent.setClass(getActivity(), DestinationOverviewActivity.class);

		try {
			// Uses the first location of the first search result. Any exception, such as an empty
			// result list, ends up showing an alert instead of starting the activity.
			intent.putExtra("location", mApp.serializeLocation((NK_ILocation) mSearchResultItemsList.get(0).getLocations().getArrayObject(0)));
			intent.setAction("android.intent.action.rentatec.VIEW_DST_ON_MAP_ADD_ITERIM");
			startActivityForResult(intent, REQ_CODE_DESTINATION_OVERVIEW);
		} catch (Exception e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.TXT_CONTACT_ADDRESS_NOT_FOUND_TITLE);
			builder.setPositiveButton(R.string.TXT_BTN_OK, null);
			builder.show();
		}
	}

	View.OnTouchListener pinTouchListener = new View.OnTouchListener() {
		private int downX, downY;

		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			final Pin touchView = (Pin) v;
			// DOWN records the touch point, MOVE drags the pin by the offset from it, and UP
			// starts a search at the new pin position.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) event.getX();
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int x = (int) event.getX();
				int y = (int) event.getY();
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
				// Adds the finger's offset from the DOWN point to the current margins, so the pin
				// follows the drag.
				int leftMargin = layoutParams.leftMargin + (x - downX);
				int topMargin = layoutParams.topMargin + (y - downY);

				ViewGroup parent = (ViewGroup) v.getParent();

				// Keeps the pin inside the parent, e.g. with parent bottom 800 and pin height 100,
				// a top margin of 750 is clamped to 700 and a negative one to 0.
				if (topMargin < 0) {
					topMargin = 0;
				}
				if (v.getHeight() + topMargin > parent.getBottom()) {
					topMargin = parent.getBottom() - v.getHeight();
				}
				if (leftMargin < 0) {
					leftMargin = 0;
				}
				if (v.getWidth() + leftMargin > parent.getRight()) {
					leftMargin = parent.getRight() - v.getWidth();
				}
				layoutParams.setMargins(leftMargin, topMargin, 0, 0);
				v.setLayoutParams(layoutParams);
				// The clamped margins become the pin's last screen position, which onPanning also
				// reads.
				touchView.setLastX(layoutParams.leftMargin);
				touchView.setLastY(layoutParams.topMargin);

				// The map point under the pin's left edge and bottom becomes its stored latitude
				// and longitude.
				NK_Coordinates coords = mNaviKernel.getDrawingEngine().getViewControl()
						.getPosition(new NK_ScreenCoordinates(touchView.getLastX(), touchView.getLastY() + touchView.getHeight()));
				touchView.setLatitude(coords.getLatitude());
				touchView.setLongitude(coords.getLongitude());
				break;
			case MotionEvent.ACTION_UP:
				// Each release starts a new point search, replacing mPinnedSearchNode.
				mPinnedSearchNode = mNaviKernel.getLocationSearchFactory().createPointSearch(
						new NK_Coordinates(touchView.getLongitude(), touchView.getLatitude()));
				mPinnedSearchNode.attachListener(mPinnedSearchListener);
				mPinnedSearchNode.search(MAX_SEARCH_LOCATION);

				break;
			}
			return true;
		}
	};

	private final NK_ISearchListener mPinnedSearchListener = new NK_ISearchListener() {

		@Override
		public final void searchFinished(NK_ISearchResult result) {
			// Detaching is posted to the UI thread, so the listener is removed there after this
			// callback.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public final void run() {
					mPinnedSearchNode.detachListener(mPinnedSearchListener);
				}
			});

			// Replaces the shared results under the list lock, so a bubble click cannot read a
			// half-filled list.
			synchronized (mSearchResultItemsList) {
				mSearchResultItemsList.clear();
				String resultText = null;
				final NK_IObjectArray<NK_ISearchResultItem> items = result.getItems();
				final int itemCount = items.getCount();
				for (int loop = 0; loop < itemCount; loop++) {
					final NK_ISearchResultItem item = items.getArrayObject(loop);
					mSearchResultItemsList.add(item);
					// Only the first item supplies the bubble text: its name, or, if that is
					// empty, its first location formatted by LocationFormatter.
					if (loop == 0) {
						resultText = item.getName();
						if (TextUtils.isEmpty(resultText)) {
							final NK_ILocation loc = (NK_ILocation) item.getLocations().getArrayObject(0);
							if (loc != null) {
								resultText = LocationFormatter.format(loc, true);
							}
						}
					}
				}

				// Called while holding the lock, but the bubble itself is built later on the UI
				// thread.
				showPinPositionBubble(resultText);
			}
		}

		@Override
		public final void itemFound(NK_ISearchResultItem nk_ISearchResultItem) {
		}

		@Override
		public final void nextValidCharactersUpdated(NK_ICharacterSet nk_ICharacterSet) {
		}

		@Override
		public final void searchStarted() {
		}

		@Override
		public final boolean synchronize(int nk_eNDSId) {
			return false;
		}
	};

	private void showPinPositionBubble(final String locationName) {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public final void run() {
				// An empty or null text shows no bubble, and nothing is shown once the activity is
				// finishing.
				if (!TextUtils.isEmpty(locationName)) {
					if (!getActivity().isFinishing()) {
						View view = LayoutInflater.from(getActivity()).inflate(R.layout.destination_info, null);
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public final void onClick(View v) {
								if (isPopupWindowEnabled) {
									synchronized (mSearchResultItemsList) {
										startDestinationOverviewActivity();
									}
								}
							}
						});

						mDestinationTextView = (TextView) view.findViewById(R.id.destination_general_text);
						mDestinationTextView.setText(locationName);

						// Any previous bubble is dismissed first, so at most one popup is open.
						closePinPositionBubble();
						mPopupWindow = new PopupWindow(view);
						mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
						mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						// Measuring with unspecified specs gives the popup's natural width, used
						// to centre it under the pin: a 200 px popup and a 40 px pin give an x
						// offset of -80.
						view.measure(0, 0);
						mPopupWindow.showAsDropDown(mPin, -view.getMeasuredWidth() / 2 + mPin.getWidth() / 2, Math.round(getResources()
								.getDimension(R.dimen.street_name_popup_padding_top)));
						isPopupWindowEnabled = true;
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void closePinPositionBubble() {
		// Safe to call repeatedly; it does nothing when no popup exists, and it clears the enabled
		// flag together with the popup.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			isPopupWindowEnabled = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// OK passes OK on to the host and finishes it. Any other result code, or any other
		// request, finishes the host without setting a result.
		if (requestCode == REQ_CODE_DESTINATION_OVERVIEW) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
				break;
			// Cancelling keeps the host open and shows the price boxes hidden for the overview again.
			case Activity.RESULT_CANCELED:
				((FuelActivityCallback) getActivity()).setMapPriceBoxesVisible(true);
				break;
			default:
				getActivity().finish();
				break;
			}
		} else {
			getActivity().finish();
		}
	}

    @Override
    public void onResume() {
        super.onResume();

        // Hide all POI categories POIs by default
        NK_IPoiCatalog poiCatalog = mNaviKernel.getPoiCatalog();
        NK_IPoiCategory rootCategory = poiCatalog.getRootCategory();
        final NK_IObjectArray<NK_IPoiCategory> subCategories = poiCatalog.getSubCategories(rootCategory);
        final int subCategoryCount = subCategories.getCount();
        for (int i = 0; i < subCategoryCount; ++i) {
            final NK_IPoiCategory category = subCategories.getArrayObject(i);
            category.setVisibility(NK_Visibility.VISIBILITY_FALSE);
        }
    }

	@Override
	public boolean onBackPressed() {
		// Back handling is delegated to the manager, and this method always returns false.
		mFuelLiveManager.onBackPressed();
		return false;
	}

	public void clearOnChange() {
		// Forces the pin and bubble to be cleared whatever the current state.
		removeDestination(true);
	}

	public void setFuelPriceBoxesVisibility(boolean isVisible) {
		// Delegates to the manager; startDestinationOverviewActivity uses it to hide the boxes.
		mFuelLiveManager.setFuelPriceBoxesVisible(isVisible);
	}
}
