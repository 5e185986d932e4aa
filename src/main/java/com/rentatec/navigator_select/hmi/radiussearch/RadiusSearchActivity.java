/*
 * Opens the nearby search for a place. With a "result_item" extra it shows the nearby fragment at
 * once. Otherwise it starts the address search and shows the fragment for the place that search
 * returns. showNearby builds the fragment's arguments from the place's coordinates.
 */
package com.rentatec.navigator_select.hmi.radiussearch;

import android.content.Intent;
import android.os.Bundle;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.FreeTextSearchActivity;
import com.rentatec.navigator_select.hmi.LocationSearchFragment;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.util.ParcelableResultItem;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ISearchResultItem;

/**
 * POIs around a chosen place (extra "result_item"): the POI categories found there, then the POIs
 * of the chosen category. Without a place it asks for one first, through the address search.
 */
public class RadiusSearchActivity extends NavigatorBaseActivity {

    /**
     * Marks the address search's answer in onActivityResult.
     */
    private static final int REQUEST_ORIGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_frame_layout);
        setToolbarTitle(R.string.title_nearby);
        // Both branches run only on first creation; on re-creation the fragment manager restores
        // the fragment already shown.
        if (savedInstanceState == null && getIntent().hasExtra("result_item")) {
            showNearby(getIntent());
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, FreeTextSearchActivity.class)
                    .setAction("android.intent.action.rentatec.ACTION_SEARCH_NEARBY_LOCATION"), REQUEST_ORIGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ORIGIN && resultCode == RESULT_OK && data != null) {
            showNearby(data);
        } else if (requestCode == REQUEST_ORIGIN) {
            finish();
        }
    }

    private void showNearby(Intent origin) {
        LocationSearchFragment fragment = new LocationSearchFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("mode", LocationSearchFragment.MODE_NEARBY);
        ParcelableResultItem place = origin.getParcelableExtra("result_item");
        NK_ISearchResultItem item = place != null ? place.getResultItem() : null;
        // Without a selection no coordinates are added, so the fragment gets only the mode.
        if (item != null && item.getSelection() != null) {
            NK_Coordinates center = item.getSelection().getCoordinates();
            arguments.putFloat("latitude", center.getLatitude());
            arguments.putFloat("longitude", center.getLongitude());
        }
        fragment.setArguments(arguments);
        // replace removes any fragment already in the container before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
    }
}
