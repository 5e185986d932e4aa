/*
 * Lists points of interest found either along a route corridor or within a radius around a given
 * point, and lets the user pick one as an interim destination. onCreate builds the corridor from
 * the route passed in the intent, and startSearch creates a kernel search node and registers the
 * activity as its listener. The listener callbacks only post messages to handler, which adds rows,
 * shows the empty view or sorts the rows, all on the thread that owns handler. When fuel prices
 * are available, a FuelPriceLoader delivers them asynchronously and attachFuelPrice links prices
 * to fuel-station rows. Tapping a row starts DestinationOverviewActivity, and its result is passed
 * back to this activity's caller.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.fuelLive.FuelContentListener;
import com.rentatec.navigator_select.hmi.fuelLive.FuelPriceLoader;
import com.rentatec.navigator_select.hmi.fuelLive.FuelPricesResultItem;
import com.rentatec.navigator_select.hmi.fuelLive.FuelSupport;
import com.rentatec.navigator_select.hmi.fuelLive.FuelTypes;
import com.rentatec.navigator_select.hmi.searchadapters.FuelPriceBinder;
import com.rentatec.navigator_select.util.DistanceFormatter;
import com.rentatec.navigator_select.util.MeasurementUtil;
import com.rentatec.navigator_select.util.GeoUtil;
import com.rentatec.navigator_select.util.IconDrawables;
import com.rentatec.navigator_select.util.NmeaRecorder;
import com.rentatec.navigator_select.util.ParcelableResult;
import com.rentatec.navigator_select.util.PoiCategoryFilter;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_Corridor;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_IObjectArray;
import com.rentatec.nk.iface.NK_IPoiCategory;
import com.rentatec.nk.iface.NK_IRoute;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;
import com.rentatec.nk.iface.NK_MeasurementUnit;
import com.rentatec.nk.iface.NK_Radius;
import com.rentatec.nk.iface.NK_RoadSide;
import com.rentatec.nk.iface.NK_SearchResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as list screen, search listener and fuel-price listener at once, so all three must be
 * detached in onDestroy.
 */
public class PoiOnRouteActivity extends NavigatorBaseListActivity implements
		FuelContentListener, NK_ISearchListener
{
	private NaviApp app;
	/**
	 * Holds RoutePoi rows plus, at most while a page has been found, the moreItemView object as a
	 * "load more" row; adapter and sort both rely on this mix.
	 */
	List<Object> items;
	View emptyView;
	View moreItemView;
	PoiAdapter adapter;
	private NK_ILocationSearchFactory searchFactory;
	private NK_ISearchNode searchNode;
	private NK_Corridor corridor;

	private static final int PENDING_LOCATION_REQUEST = 33;
	private static final int EDIT_DIRECT_ACCESS = 34;

	private static final int MENU_EDIT_DIRECT_ACCESS = 0;

	private static final int SEARCH_MORE = 1;
	private static final int SEARCH_FINSHED_EMPTY = 2;
	private static final int SEARCH_FINSHED_SORT = 3;
	/**
	 * Only set in radius mode, where it is the origin for each row's straight-line distance; in
	 * corridor mode it stays null.
	 */
	private NK_Coordinates currentPosition;

	private boolean radiusSearch;

	private FuelPriceLoader fuelPriceLoader;
	/**
	 * Keyed by the kernel result item, so getView can look up a row's price with the same object
	 * the row holds.
	 */
	private Map<NK_ISearchResultItem, FuelPricesResultItem> fuelPrices;

	/**
	 * Passed through unchanged to DestinationOverviewActivity with each selection.
	 */
	private int interimDestinations = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		app = (NaviApp) getApplication();
		// Stops before any kernel access, since every later step uses app.getNaviKernel().
		if (!app.isInitialized())
		{
			finish();
			return;
		}

		fuelPrices = new HashMap<NK_ISearchResultItem, FuelPricesResultItem>();
		// When prices are supported, the request starts here so results can arrive while the
		// search runs; the stored fuel_type preference (default 0) is mapped through FuelTypes.
		if (FuelSupport.isAvailable(app, app.getNaviKernel().getProductInformation()))
		{
			fuelPriceLoader = new FuelPriceLoader(this);
			fuelPriceLoader.addListener(this);
			fuelPriceLoader.bind(app);

			NK_Coordinates coordinates = app.getCurrentCoordinates();
			int fuelTypeValue = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).getInt(
					"fuel_type", 0);
			int fuelType = FuelTypes.fromPreference(fuelTypeValue);
			fuelPriceLoader.requestPrices(fuelType, coordinates);
		}

		radiusSearch = false;

		setContentView(R.layout.poi_on_route);
		setHeaderTitle(R.string.TXT_MAP_ABSTRACTNAVIGATION);
		items = new ArrayList<Object>();
		emptyView = findViewById(R.id.empty);
		moreItemView = LayoutInflater.from(this).inflate(R.layout.more_item,
				null);
		adapter = new PoiAdapter(this);
		setListAdapter(adapter);

		searchFactory = app.getNaviKernel().getLocationSearchFactory();

		Intent intent = getIntent();

		// Radius mode needs all three extras; if any is missing the corridor search is used.
		if (intent.hasExtra("latitude") && intent.hasExtra("longitude")
				&& intent.hasExtra("radius"))
		{
			radiusSearch = true;
		}

		final ParcelableResult parcelableItem = (ParcelableResult) intent
				.getParcelableExtra("result_item");

		// A route is required even in radius mode, because the corridor is always built from it;
		// without one the activity finishes.
		NK_IRoute route = parcelableItem != null ? (NK_IRoute) parcelableItem
				.getResultObject() : null;
		if (route == null)
		{
			finish();
			return;
		}

		NK_Distance routeLength = route.getLength();

		interimDestinations = intent.getIntExtra(
				"extra_interim_destinations", 0);

		Resources res = getResources();

		NK_MeasurementUnit halfWidthUnit;
		// The resource value selects the unit of the corridor half width: 1 is yards, 2 is feet,
		// and 0 or any other value falls back to meters.
		switch (res.getInteger(R.integer.poi_on_route_half_width_unit))
		{
		case 0:
		default:
			halfWidthUnit = NK_MeasurementUnit.UNIT_METER;
			break;
		case 1:
			halfWidthUnit = NK_MeasurementUnit.UNIT_YARD;
			break;
		case 2:
			halfWidthUnit = NK_MeasurementUnit.UNIT_FOOT;
			break;
		}
		// The corridor covers the whole route length and extends the configured half width to each
		// side of it.
		corridor = new NK_Corridor(routeLength, new NK_Distance(res
				.getInteger(R.integer.poi_on_route_half_width_normal),
				halfWidthUnit));

		// Runs only after adapter, searchFactory and corridor are set, since startSearch uses all
		// three.
		startSearch();
	}

	@Override
	protected void onDestroy()
	{
		// The node may still call back after the activity is gone, so the listener is detached
		// before teardown.
		if (searchNode != null)
		{
			searchNode.detachListener(this);
		}
		if (fuelPriceLoader != null)
		{
			fuelPriceLoader.removeListener(this);
			fuelPriceLoader.unbind(app);
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 0 is the value of MENU_EDIT_DIRECT_ACCESS, which onOptionsItemSelected checks.
		menu.add(0, 0, 0, R.string.TXT_EDIT_DIRECT_ACCESS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case MENU_EDIT_DIRECT_ACCESS:
			startActivityForResult(new Intent(this,
					EditDirectAccessActivity.class), EDIT_DIRECT_ACCESS);

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the editor reruns the whole search, which also reapplies
		// PoiCategoryFilter.
		if (requestCode == EDIT_DIRECT_ACCESS)
		{
			startSearch();
		} else if (requestCode == PENDING_LOCATION_REQUEST)
		{
			// A confirmed selection closes this list and reports success to the caller.
			if (resultCode == RESULT_OK)
			{
				setResult(RESULT_OK);
				finish();
			}
		}

		// Checked for any request code, so a -10 result from either child activity is passed on
		// and closes this screen too.
		if (resultCode == -10)
		{
			setResult(-10);
			finish();
		}
	}

	private void startSearch()
	{
		// Detaching the old node first keeps its late callbacks from adding rows to the freshly
		// cleared list.
		if (searchNode != null)
		{
			searchNode.detachListener(this);
		}

		items.clear();
		adapter.notifyDataSetChanged();

		// Reset so a corridor search never uses a position left over from an earlier radius
		// search.
		currentPosition = null;

		if (radiusSearch)
		{
			int radiusValue = (int) getIntent().getExtras().getInt("radius");
			NK_Distance distance = new NK_Distance(radiusValue, app
					.getNaviKernel().getSettings().getMeasurementUnit());

			float latitude = getIntent().getExtras().getFloat("latitude");
			float longitude = getIntent().getExtras().getFloat("longitude");

			// NK_Coordinates takes longitude first, so the float extras are swapped here.
			NK_Coordinates coordinates = new NK_Coordinates(longitude, latitude);
			NK_Radius radius = new NK_Radius(coordinates, distance);

			// The current position for distance display is separate from the search centre; both
			// come from the intent.
			float currentLat = getIntent().getExtras().getFloat(
					"current_latitude");
			float currentLon = getIntent().getExtras()
					.getFloat("current_longitude");
			currentPosition = new NK_Coordinates(currentLon, currentLat);
			// The radius distance uses the kernel's configured measurement unit, the same unit
			// used for row distances.
			searchNode = searchFactory.createPoiSearch(radius);
		} else
		{
			searchNode = searchFactory.createPoiSearch(corridor);
		}

		if (searchNode != null)
		{
			searchNode.attachListener(this);
			emptyView.setVisibility(View.GONE);
			// The category filter must be set on the node before search is called.
			PoiCategoryFilter.apply(searchNode, this, null);
			searchNode.search(20);
			// Posted right after the search starts, so it sorts whatever rows are present when the
			// handler reaches it; in corridor mode it is the only sort request.
			handler.sendEmptyMessage(SEARCH_FINSHED_SORT);
		} else
		{
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected final void onListItemClick(ListView l, View v, int position)
	{
		// The "load more" row is removed before resuming, and searchFinished adds it back at the
		// end if the next page succeeds.
		if (v == moreItemView)
		{
			items.remove(position);
			adapter.notifyDataSetChanged();
			if (searchNode != null)
			{
				searchNode.resumeSearch(20);
			}
		} else
		{
			PoiOnRouteActivity.RoutePoi poi = (RoutePoi) adapter
					.getItem(position);
			final NK_ISearchResultItem resultItem = poi.getResultItem();
			// Only the first location of the result is used; a null location makes the click do
			// nothing.
			NK_ILocation location = (NK_ILocation) resultItem.getLocations()
					.getArrayObject(0);
			if (location != null)
			{
				Intent intent = new Intent(this,
						DestinationOverviewActivity.class);
				// The custom action tells DestinationOverviewActivity to add the location as an
				// interim stop; the answer returns under PENDING_LOCATION_REQUEST.
				intent.setAction("android.intent.action.rentatec.ADD_INTERIM");
				intent.putExtra("location", app.serializeLocation(location));
				intent.putExtra("extra_interim_destinations",
						interimDestinations);
				startActivityForResult(intent, PENDING_LOCATION_REQUEST);
			}
		}
	}

	// ================================
	// Search Listener & Handler
	// ================================

	@Override
	public void itemFound(NK_ISearchResultItem item)
	{
		// Hands the item to handler so the list is changed only on the handler's thread, whatever
		// thread the search calls back on.
		Message msg = handler.obtainMessage(SEARCH_MORE, item);
		handler.sendMessage(msg);
	}

	@Override
	public void nextValidCharactersUpdated(NK_ICharacterSet characterSet)
	{
	}

	@Override
	public void searchFinished(NK_ISearchResult searchResult)
	{
		NK_SearchResultCode resultCode = searchResult.getResultCode();
		// Success means more results can be fetched, so the moreItemView is posted as a row; the
		// empty view appears only when the search did not succeed and returned no items at all.
		if (resultCode == NK_SearchResultCode.SEARCH_SUCCESS)
		{
			Message msg = handler.obtainMessage(SEARCH_MORE, moreItemView);
			handler.sendMessage(msg);
		} else if (searchResult.getItems().getCount() == 0)
		{
			handler.sendEmptyMessage(SEARCH_FINSHED_EMPTY);
		}

		// Radius results arrive in kernel order, so they are sorted again once the search ends,
		// whether or not more results remain.
		if ((resultCode == NK_SearchResultCode.SEARCH_NO_MORE_RESULTS || resultCode == NK_SearchResultCode.SEARCH_SUCCESS)
				&& radiusSearch)
		{
			Message m = new Message();
			m.what = SEARCH_FINSHED_SORT;
			handler.sendMessage(m);
		}
	}

	@Override
	public void searchStarted()
	{
	}

	@Override
	public boolean synchronize(int timeOut)
	{
		return false;
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on the main
	 * looper and may touch views and items directly.
	 */
	Handler handler = new Handler()
	{
		@Override
		public final void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case SEARCH_MORE:
				// Any other object posted as SEARCH_MORE (the moreItemView) is appended as is.
				if (msg.obj instanceof NK_ISearchResultItem)
				{
					NK_ISearchResultItem item = (NK_ISearchResultItem) msg.obj;

					if (radiusSearch)
					{
						// Radius rows get the straight-line distance from currentPosition,
						// converted from meters into the kernel unit and truncated to an int; for
						// example 1534.7 m in meters becomes 1534.
						final float rawDistance = GeoUtil.distanceMeters(
								currentPosition, item.getSelection()
										.getCoordinates());
						// The unit is read from the kernel settings each time, so a changed
						// setting affects only rows added afterwards.
						float formattedDistance = MeasurementUtil.convertFromMeters(
								app.getNaviKernel().getSettings().getMeasurementUnit(),
								rawDistance);
						NK_Distance distance = new NK_Distance(
								(int) formattedDistance,
								app.getNaviKernel().getSettings().getMeasurementUnit());
						items.add(new RoutePoi(item, distance));
						attachFuelPrice(items.get(items.size() - 1));
						adapter.notifyDataSetChanged();
					} else
					{
						items.add(new RoutePoi(item, item.getDistance()));
						attachFuelPrice(items.get(items.size() - 1));
						adapter.notifyDataSetChanged();
					}

				} else
				{
					items.add(msg.obj);
					adapter.notifyDataSetChanged();
				}
				break;
			case SEARCH_FINSHED_EMPTY:
				emptyView.setVisibility(View.VISIBLE);
				break;
			case SEARCH_FINSHED_SORT:

				// Fewer than two rows need no ordering; the adapter is refreshed either way.
				if (items.size() >= 2)
				{
					// Bubblesort of RoutePOIs according to their distance
					{

						RoutePoi temp = null;
						// Each position i is compared with every later row j that is a RoutePoi,
						// and they are swapped whenever row i is farther, giving ascending
						// distance values; for example distances 5, 3, 8 become 3, 5, 8 after one
						// swap at i=0, j=1.
						for (int i = 0; i < items.size() - 1; i++)
						{

							for (int j = i; j < items.size(); j++)
							{
								if (items.get(j) instanceof RoutePoi)
								{
									if (((RoutePoi) items.get(i)).getDistance()
											.getValue() > ((RoutePoi) items
											.get(j)).getDistance().getValue())
									{
										temp = (RoutePoi) items.get(i);
										items.set(i, items.get(j));
										items.set(j, temp);
									}
								}

							}
						}
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * Pairs a kernel result with the distance used for sorting and display: the kernel's route
	 * distance in corridor mode, or the computed straight-line distance in radius mode.
	 */
	private final class RoutePoi
	{
		private NK_ISearchResultItem resultItem;
		private NK_Distance distance;

		public RoutePoi(NK_ISearchResultItem aItem, NK_Distance distance)
		{
			this.resultItem = aItem;
			this.distance = distance;
		}

		public final NK_Distance getDistance()
		{
			return distance;
		}

		public final NK_ISearchResultItem getResultItem()
		{
			return resultItem;
		}
	}

	static final class ViewHolder
	{
		ImageView iconType;
		ImageView iconSideLeft;
		ImageView iconSideRight;
		TextView name;
		TextView distance;
	}

	private final class PoiAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private DistanceFormatter distanceFormatter;

		public PoiAdapter(Context context)
		{
			inflater = LayoutInflater.from(context);
			distanceFormatter = DistanceFormatter.getInstance(context);
		}

		@Override
		public final int getItemViewType(int position)
		{
			// Type 1 marks the "load more" row so it is never handed to getView as a recycled POI
			// row.
			return items.get(position) == moreItemView ? 1 : 0;
		}

		@Override
		public final int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public final int getCount()
		{
			return items.size();
		}

		@Override
		public final Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent)
		{
			final Object item = getItem(position);
			// The moreItemView instance is returned itself, without a holder or convertView.
			if (item == moreItemView)
			{
				return moreItemView;
			} else
			{
				ViewHolder holder;
				View view = convertView;
				if (view == null)
				{
					view = inflater.inflate(R.layout.poi_on_route_item, parent,
							false /* attachToRoot */);
					holder = new ViewHolder();
					holder.iconType = (ImageView) view
							.findViewById(R.id.icon_type);
					holder.iconSideLeft = (ImageView) view
							.findViewById(R.id.icon_side_left);
					holder.iconSideRight = (ImageView) view
							.findViewById(R.id.icon_side_right);
					holder.name = (TextView) view.findViewById(R.id.name);
					holder.distance = (TextView) view
							.findViewById(R.id.distance);
					view.setTag(holder);
				} else
				{
					holder = (ViewHolder) view.getTag();
				}

				RoutePoi poi = (RoutePoi) item;
				final NK_ISearchResultItem resultItem = poi.getResultItem();
				String name = resultItem.getName();
				// An unnamed result is labelled with the name of its first location's first POI
				// category; with no location or categories the name stays empty.
				if (TextUtils.isEmpty(name))
				{
					final NK_ILocation location = (NK_ILocation) resultItem
							.getLocations().getArrayObject(0);
					if (location != null)
					{
						final NK_IObjectArray<NK_IPoiCategory> poiCategories = location
								.getPoiCategories();
						if (poiCategories.getCount() > 0)
						{
							name = poiCategories.getArrayObject(0).getName();
						}
					}
				}
				FuelPriceBinder.showFuelPrice(view,
						fuelPrices.get(resultItem));
				holder.name.setText(name);
				holder.name.setTextColor(getResources().getColor(
						android.R.color.white));
				// Corridor rows format the kernel's distance along the route, radius rows the
				// straight-line distance stored in RoutePoi.
				if (!radiusSearch)
				{
					holder.distance.setText(distanceFormatter.formatDistance(resultItem
							.getDistance()));
				} else
				{
					holder.distance.setText(distanceFormatter.formatDistance(poi
							.getDistance()));
				}
				holder.iconType.setImageBitmap(IconDrawables.toBitmap(
						resultItem.getIcon(), null));
				// SIDE_BOTH shows both side icons; INVISIBLE rather than GONE keeps the row layout
				// the same width.
				NK_RoadSide side = resultItem.getRoadSide();
				holder.iconSideLeft
						.setVisibility(side.equals(NK_RoadSide.SIDE_LEFT)
								|| side.equals(NK_RoadSide.SIDE_BOTH) ? View.VISIBLE
								: View.INVISIBLE);
				holder.iconSideRight
						.setVisibility(side.equals(NK_RoadSide.SIDE_RIGHT)
								|| side.equals(NK_RoadSide.SIDE_BOTH) ? View.VISIBLE
								: View.INVISIBLE);
				return view;
			}
		}
	}

	// ===========================
	// Resume/Pause reaction
	// ===========================

	@Override
	protected void onResume()
	{
		super.onResume();
		// Recording starts on resume only if it is not already running.
		if (!NmeaRecorder.recording)
		{
			app.getNmeaRecorder().start();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Recording stops on pause only while GPS is active and a recording is running.
		if (app.isGpsActive() && NmeaRecorder.recording)
		{
			app.getNmeaRecorder().stop();
		}
	}

	@Override
	public void onResultReceived(int requestType, List<FuelPricesResultItem> data)
	{
		// Prices may arrive after rows were added, so every row is matched again. The matching
		// and the adapter refresh are posted to the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (items != null && fuelPriceLoader != null)
				{
					for (int i = 0; i < items.size(); i++)
					{
						attachFuelPrice(items.get(i));
					}
				}

				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	private void attachFuelPrice(final Object item)
	{
		// Without a loader there are no prices, and rows other than RoutePoi are skipped.
		if (items != null && fuelPriceLoader != null && item instanceof RoutePoi)
		{
			RoutePoi poi = (RoutePoi) item;
			if (poi != null && poi.getResultItem() != null)
			{
				NK_ISearchResultItem searchResultItem = poi.getResultItem();
				NK_ILocation location = (NK_ILocation) searchResultItem
						.getLocations().getArrayObject(0);
				// Only the first POI category decides; for example identifier 1500 qualifies,
				// while 999 and 2000 do not.
				boolean hasFuelPoi = false;
				final NK_IObjectArray<NK_IPoiCategory> poiCategories = location != null ? location
						.getPoiCategories() : null;

				// fuel station categories use identifiers 1000..1999
				if (poiCategories != null && poiCategories.getArrayObject(0) != null
						&& (poiCategories.getArrayObject(0).getIdentifier() >= 1000 && poiCategories
								.getArrayObject(0).getIdentifier() < 2000))
				{
					hasFuelPoi = true;
				}

				if (hasFuelPoi)
				{
					FuelPricesResultItem result = fuelPriceLoader
							.getPriceFor(searchResultItem);

					// A null lookup leaves any earlier entry for this item in place, so a later
					// re-match never clears a price already found.
					if (result != null)
					{
						fuelPrices.put(searchResultItem, result);
					}
				}
			}
		}
	}
}
