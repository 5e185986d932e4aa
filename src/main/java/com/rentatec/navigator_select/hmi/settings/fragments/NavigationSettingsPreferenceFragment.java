package com.rentatec.navigator_select.hmi.settings.fragments;

import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;

import com.rentatec.navigator_select.R;

/**
 * Settings tab of the route guidance: whether blocked roads are avoided ("route_use_blockings")
 * and whether the arrival is announced ("play_destination_advices"); the navigation screen applies
 * them to each route.
 */
public class NavigationSettingsPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.screens_navigation_preferences);
    }
}
