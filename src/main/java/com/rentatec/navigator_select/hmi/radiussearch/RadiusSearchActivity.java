package com.rentatec.navigator_select.hmi.radiussearch;

import android.os.Bundle;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.LocationSearchFragment;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.util.ParcelableResultItem;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ISearchResultItem;

/**
 * POIs around a chosen place (extra "result_item"): the POI categories found there, then the POIs
 * of the chosen category.
 */
public class RadiusSearchActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_frame_layout);
        setToolbarTitle(R.string.title_nearby);
        if (savedInstanceState == null) {
            LocationSearchFragment fragment = new LocationSearchFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("mode", LocationSearchFragment.MODE_NEARBY);
            ParcelableResultItem origin = getIntent().getParcelableExtra("result_item");
            NK_ISearchResultItem item = origin != null ? origin.getResultItem() : null;
            if (item != null && item.getSelection() != null) {
                NK_Coordinates center = item.getSelection().getCoordinates();
                arguments.putFloat("latitude", center.getLatitude());
                arguments.putFloat("longitude", center.getLongitude());
            }
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        }
    }
}
