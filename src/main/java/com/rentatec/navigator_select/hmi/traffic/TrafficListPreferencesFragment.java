package com.rentatec.navigator_select.hmi.traffic;

import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;

import com.rentatec.navigator_select.R;

/**
 * Options of the traffic message list: only the messages on the route ("traffic_on_route_only").
 */
public class TrafficListPreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.screens_traffic_list_preferences);
    }
}
