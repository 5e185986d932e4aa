package com.rentatec.navigator_select.hmi;

import android.os.Bundle;

import com.rentatec.navigator_select.R;

/**
 * Places nearby: the POI categories found around the current position, then the POIs of the
 * chosen category (opened with the action start_nearby from the widget and the main menu).
 */
public class PoiMenuActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_frame_layout);
        setToolbarTitle(R.string.title_nearby);
        if (savedInstanceState == null) {
            LocationSearchFragment fragment = new LocationSearchFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("mode", LocationSearchFragment.MODE_NEARBY);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
        }
    }
}
