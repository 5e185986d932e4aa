package com.rentatec.navigator_select.hmi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.searchadapters.AddressListAdapter;
import com.rentatec.navigator_select.util.MeasurementUtil;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ILocationSearchFactory;
import com.rentatec.nk.iface.NK_ISearchResultItem;

/**
 * The search page of the search screens. Argument "mode": MODE_FREE_TEXT searches addresses and
 * places for the typed text (argument "text" to start with); MODE_NEARBY lists the POI categories
 * found around a point (arguments "latitude", "longitude", the current position when absent) and
 * then the POIs of the chosen category. A single place opens its overview (for the nearby-search
 * actions it is handed back as the origin), several the chooser.
 */
public class LocationSearchFragment extends BaseAddressInputFragment {

    public static final int MODE_FREE_TEXT = 0;
    public static final int MODE_NEARBY = 1;

    /** Radius of a nearby search, in meters. */
    static final int NEARBY_RADIUS = 10000;

    private boolean categoryChosen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screens_address_input, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setGeoAdapter(new AddressListAdapter(getActivity()));
        NK_ILocationSearchFactory factory = mNaviKernel.getLocationSearchFactory();
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        if (arguments.getInt("mode") == MODE_NEARBY) {
            NK_Coordinates center = arguments.containsKey("latitude")
                    ? new NK_Coordinates(arguments.getFloat("longitude"), arguments.getFloat("latitude"))
                    : mApp.getCurrentCoordinates();
            if (center == null) {
                return;
            }
            setSearchNode(factory.createPoiCategorySearch(MeasurementUtil.createRadius(center, NEARBY_RADIUS)));
        } else {
            setSearchNode(factory.createFreeTextSearch(null), arguments.getString("text"));
        }
    }

    @Override
    protected void performSearchResultSelected(NK_ISearchResultItem resultItem) {
        if (getArguments() != null && getArguments().getInt("mode") == MODE_NEARBY && !categoryChosen) {
            categoryChosen = true;
            // the categories' search is left before the text is cleared, so it does not run again
            mAdapter.setSearchNode(null);
            mInput.setText("");
            setSearchNode(mNaviKernel.getLocationSearchFactory().createPoiSearch(resultItem));
        } else if (isUniqueLocation(resultItem) && ActionChecks.isSelectAction(mAction)) {
            sendOriginForRadiusSearch(resultItem);
        } else if (isUniqueLocation(resultItem)) {
            startDestinationOverview(resultItem);
        } else {
            startChooseDestination(resultItem);
        }
    }
}
