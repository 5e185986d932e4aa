/*
 * Fills a list with two parts: the parking results the app holds that have a geometry, cheapest
 * per hour first, then, only when the host activity has no pager, the kernel's parking POIs found
 * near the current position, nearest first. The nearby search starts once in onActivityCreated,
 * collects its items in pois through the listener callbacks, and reposts show when it finishes.
 * show rebuilds every row on resume, when the page becomes visible, and after the search.
 * onListItemClick maps a row back to a place or a POI, which works only because show lists places
 * before pois in the same order as the two lists.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garmin.android.display.geo.GeoPoint;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.parking.ParkingMapFragment;
import com.rentatec.navigator_select.hmi.parking.ParkingResultItem;
import com.rentatec.navigator_select.util.DistanceFormatter;
import com.rentatec.navigator_select.util.GeoUtil;
import com.rentatec.navigator_select.util.MeasurementUtil;
import com.rentatec.navigator_select.util.PoiCategoryFilter;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ICharacterSet;
import com.rentatec.nk.iface.NK_ILocation;
import com.rentatec.nk.iface.NK_INaviKernel;
import com.rentatec.nk.iface.NK_ISearchListener;
import com.rentatec.nk.iface.NK_ISearchNode;
import com.rentatec.nk.iface.NK_ISearchResult;
import com.rentatec.nk.iface.NK_ISearchResultItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * List page of the parking screen: the parking places last found on the map, cheapest first, with
 * price per hour and availability (read again when the tab is shown); the list alone (no map)
 * lists the kernel's parking POIs that the nearby search finds around the position, nearest first.
 * A tap opens the place as a destination.
 */
public class PoiListFragment extends ListFragment implements NK_ISearchListener {

    /**
     * The parking results shown as the first rows, in row order; rebuilt by each call to show.
     */
    private final List<ParkingResultItem> places = new ArrayList<ParkingResultItem>();
    /** The parking POIs found around the position (the list alone), and that position. */
    private final List<NK_ISearchResultItem> pois = new ArrayList<NK_ISearchResultItem>();
    /**
     * Set only when the list stands alone. Stays null inside the pager, so no search starts and
     * pois stays empty.
     */
    private NK_Coordinates here;
    /**
     * Created with the fragment, so it posts to the thread that created it rather than to the
     * search's thread.
     */
    private final Handler handler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A view with id pager means the list is one tab beside the map, and the nearby search is
        // not needed.
        here = getActivity().findViewById(R.id.pager) == null ? ((NaviApp) getActivity().getApplication()).getCurrentCoordinates() : null;
        if (here != null) {
            NK_INaviKernel kernel = NaviApp.getNaviKernel();
            // Searches a circle of NEARBY_RADIUS around the position, narrowed to the parking
            // category by the filter on the next line.
            NK_ISearchNode node = kernel.getLocationSearchFactory().createPoiSearch(MeasurementUtil.createRadius(here, LocationSearchFragment.NEARBY_RADIUS));
            PoiCategoryFilter.apply(node, getActivity(), kernel.getPoiCatalog().getCategory(ParkingMapFragment.PARKING_CATEGORY));
            // The listener is attached before the search starts, so itemFound gets every result.
            node.attachListener(this);
            node.search(20);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the rows each time the page returns, because the parking results may have
        // changed on the map.
        show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Inside a pager a page can be resumed while hidden; this refreshes it when its tab comes
        // into view, but only once it is resumed and its views exist.
        if (isVisibleToUser && isResumed()) {
            show();
        }
    }

    private void show() {
        // Cleared first because onListItemClick indexes this list, and it must match the rows
        // built below.
        places.clear();
        List<ParkingResultItem> results = NaviApp.getParkingResults();
        if (results != null) {
            for (ParkingResultItem item : results) {
                // Places without geometry are dropped, so get(0) in onListItemClick always has a
                // point.
                if (!item.getGeometry().isEmpty()) {
                    places.add(item);
                }
            }
        }
        Collections.sort(places, new Comparator<ParkingResultItem>() {
            @Override
            public int compare(ParkingResultItem a, ParkingResultItem b) {
                return Float.compare(a.getPricePerHour(), b.getPricePerHour());
            }
        });
        String[] availability = getResources().getStringArray(R.array.parking_availability);
        List<String> rows = new ArrayList<String>();
        for (ParkingResultItem item : places) {
            // Clamps the availability level into the string array. With 3 strings, level 5 shows
            // index 2 and level -1 shows index 0.
            int level = Math.max(0, Math.min(item.getAvailability(), availability.length - 1));
            rows.add(String.format(Locale.getDefault(), "%.2f / h  %s", item.getPricePerHour(), availability[level]));
        }
        // itemFound may add to pois from the search's thread, so the sort and the loop hold the
        // same lock.
        synchronized (pois) {
            Collections.sort(pois, new Comparator<NK_ISearchResultItem>() {
                @Override
                public int compare(NK_ISearchResultItem a, NK_ISearchResultItem b) {
                    // here is not null here, because pois can only fill after a search that ran
                    // with a position.
                    return Float.compare(GeoUtil.distanceMeters(here, a.getSelection().getCoordinates()), GeoUtil.distanceMeters(here, b.getSelection().getCoordinates()));
                }
            });
            for (NK_ISearchResultItem poi : pois) {
                rows.add(poi.getName() + "  " + DistanceFormatter.getInstance(getActivity()).formatDistance(
                        NaviApp.getNaviKernel().getSettings().getMeasurementUnit(), GeoUtil.distanceMeters(here, poi.getSelection().getCoordinates())));
            }
        }
        // A new adapter on each call; the rows are the place rows followed by the POI rows.
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        setEmptyText(getString(R.string.parking_none));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        NaviApp app = (NaviApp) getActivity().getApplication();
        NK_ILocation location;
        // The row position indexes places first, then pois. With 3 places, position 4 picks pois
        // index 1.
        if (position < places.size()) {
            GeoPoint point = places.get(position).getGeometry().get(0);
            // Grid coordinates are turned into degrees, with longitude first as NK_Coordinates
            // takes them.
            location = app.createLocation(new NK_Coordinates(GeoUtil.intToDegrees(point.lon), GeoUtil.intToDegrees(point.lat)));
        } else {
            location = pois.get(position - places.size()).getSelection();
        }
        Intent intent = new Intent(getActivity(), DestinationOverviewActivity.class);
        // Carries the launching intent's action on to the destination screen.
        intent.setAction(getActivity().getIntent().getAction());
        intent.putExtra("location", app.serializeLocation(location));
        getActivity().startActivityForResult(intent, 0);
    }

    @Override
    public void itemFound(NK_ISearchResultItem item) {
        synchronized (pois) {
            pois.add(item);
        }
    }

    @Override
    public void searchFinished(NK_ISearchResult result) {
        // Rebuilds the rows on the handler's thread, because views must not be touched from the
        // search's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A finished search that arrives while the fragment is paused or gone leaves the
                // rows until the next onResume.
                if (isResumed()) {
                    show();
                }
            }
        });
    }

    @Override
    public void searchStarted() {
    }

    @Override
    public void nextValidCharactersUpdated(NK_ICharacterSet characters) {
    }

    @Override
    public boolean synchronize(int timeOut) {
        return false;
    }
}
