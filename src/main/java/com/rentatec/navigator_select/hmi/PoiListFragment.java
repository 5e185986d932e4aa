package com.rentatec.navigator_select.hmi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garmin.android.display.geo.GeoPoint;
import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.parking.ParkingResultItem;
import com.rentatec.navigator_select.util.GeoUtil;
import com.rentatec.nk.iface.NK_Coordinates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * List page of the parking screen: the parking places last found on the map, cheapest first, with
 * price per hour and availability; a tap opens the place as a destination.
 */
public class PoiListFragment extends ListFragment {

    private final List<ParkingResultItem> places = new ArrayList<ParkingResultItem>();

    @Override
    public void onResume() {
        super.onResume();
        places.clear();
        List<ParkingResultItem> results = NaviApp.getParkingResults();
        if (results != null) {
            for (ParkingResultItem item : results) {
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
            int level = Math.max(0, Math.min(item.getAvailability(), availability.length - 1));
            rows.add(String.format(Locale.getDefault(), "%.2f / h  %s", item.getPricePerHour(), availability[level]));
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
        setEmptyText(getString(R.string.parking_none));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        GeoPoint point = places.get(position).getGeometry().get(0);
        NaviApp app = (NaviApp) getActivity().getApplication();
        Intent intent = new Intent(getActivity(), DestinationOverviewActivity.class);
        intent.setAction(getActivity().getIntent().getAction());
        intent.putExtra("location", app.serializeLocation(app.createLocation(
                new NK_Coordinates(GeoUtil.intToDegrees(point.lon), GeoUtil.intToDegrees(point.lat)))));
        getActivity().startActivityForResult(intent, 0);
    }
}
