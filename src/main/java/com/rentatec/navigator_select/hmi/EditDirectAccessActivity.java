package com.rentatec.navigator_select.hmi;

import android.os.Bundle;

import com.rentatec.navigator_select.R;

/**
 * Chooses the POI categories offered for direct access on the map and along the route.
 */
public class EditDirectAccessActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_frame_layout);
        setToolbarTitle(R.string.TXT_EDIT_DIRECT_ACCESS);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new POICategoriesMultiSelectFragment()).commit();
        }
        setResult(RESULT_OK);
    }
}
