/*
 * On activity creation the page builds an initially empty adapter and creates its own
 * FuelPriceLoader. It registers itself as the loader's listener, binds the loader and requests
 * prices for the saved fuel type at the current position. The loader calls onResultReceived on its
 * worker thread; the list is sorted there, and the adapter is refilled on the UI thread. onDestroy
 * unregisters and unbinds the loader, and a tap passes the station's coordinates as a serialized
 * location to DestinationOverviewActivity.
 */
package com.rentatec.navigator_select.hmi.fuelLive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.DestinationOverviewActivity;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.searchadapters.FuelPriceBinder;
import com.rentatec.nk.iface.NK_Coordinates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List page of the fuel price screen: the stations around the position, cheapest first; a tap
 * opens the station as a destination.
 */
public class FuelPricesShowResultsFragment extends ListFragment implements FuelResultListener, FuelContentListener {

    private NaviApp mApp;
    private FuelPriceLoader mLoader;
    private ArrayAdapter<FuelPricesResultItem> mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mApp = (NaviApp) getActivity().getApplication();
        mAdapter = new ArrayAdapter<FuelPricesResultItem>(getActivity(), R.layout.fuel_price_list_item, new ArrayList<FuelPricesResultItem>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled through convertView, so every field must be set again for each
                // position.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.fuel_price_list_item, parent, false);
                FuelPricesResultItem item = getItem(position);
                ((TextView) view.findViewById(R.id.text)).setText(item.getName());
                FuelPriceBinder.showFuelPrice(view, item);
                return view;
            }
        };
        setListAdapter(mAdapter);
        setEmptyText(getString(R.string.fuel_prices_none));
        mLoader = new FuelPriceLoader(getActivity());
        mLoader.addListener(this);
        mLoader.bind(mApp);
        // sanitize accepts either a stored search type or an index. A stored 2 gives 163, 162
        // stays 162, and an unknown 7 falls back to 161, as does the default 0. A null current
        // position makes requestPrices send nothing, so the list stays empty.
        triggerUpdate(FuelTypes.sanitize(android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getInt("fuel_type", 0)), mApp.getCurrentCoordinates());
    }

    @Override
    public void onDestroy() {
        // mLoader is still null if the fragment is destroyed before onActivityCreated ran.
        if (mLoader != null) {
            mLoader.removeListener(this);
            mLoader.unbind(mApp);
        }
        super.onDestroy();
    }

    @Override
    public void triggerUpdate(int fuelType, NK_Coordinates position) {
        if (mLoader != null) {
            mLoader.requestPrices(fuelType, position);
        }
    }

    @Override
    public void onResultReceived(int fuelType, final List<FuelPricesResultItem> items) {
        // Sorts a copy on the worker thread, leaving the loader's list untouched. Float.compare
        // orders prices ascending, and Collections.sort keeps stations with equal prices in their
        // received order.
        final List<FuelPricesResultItem> sorted = new ArrayList<FuelPricesResultItem>(items);
        Collections.sort(sorted, new Comparator<FuelPricesResultItem>() {
            @Override
            public int compare(FuelPricesResultItem a, FuelPricesResultItem b) {
                return Float.compare(a.getPrice(), b.getPrice());
            }
        });
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clear followed by addAll replaces the whole list with the newest result instead
                // of merging with it.
                mAdapter.clear();
                mAdapter.addAll(sorted);
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FuelPricesResultItem item = mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), DestinationOverviewActivity.class);
        // The extra carries the coordinates of the tapped row's item, as a location the
        // application builds and then serializes.
        intent.putExtra("location", mApp.serializeLocation(
                mApp.createLocation(new NK_Coordinates(item.getLongitude(), item.getLatitude()))));
        startActivity(intent);
    }
}
