package com.rentatec.navigator_select.hmi.settings;

import android.os.Bundle;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.hmi.settings.fragments.SettingsMainFragment;

/**
 * The settings screen: the general, navigation and traffic pages as tabs. Opened from a map
 * ("is_map_activity") its result tells the map what changed.
 */
public class SettingsActivity extends NavigatorBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_frame_layout);
        setToolbarTitle(R.string.title_settings);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new SettingsMainFragment()).commit();
        }
        setResult(RESULT_OK);
    }
}
