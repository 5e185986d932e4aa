package com.rentatec.navigator_select.hmi.coordinatesInput;

import android.os.Bundle;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;

/**
 * Entry of a destination by its coordinates: the form is chosen first, then the entry page shows
 * in its place; Done there leads to the destination overview.
 */
public class CoordinatesActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_frame_layout);
        setToolbarTitle(R.string.TXT_MENU_COORDINATES);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new CoordinatesFragment()).commit();
        }
    }
}
