package com.rentatec.navigator_select.hmi.settings.fragments;

import android.os.Bundle;
import android.support.v4.preference.PreferenceFragment;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.settings.FragmentEmptyListener;
import com.rentatec.nk.iface.NK_IProductInformation;

/**
 * Settings tab of the traffic information: whether routes avoid traffic jams
 * ("route_use_traffic"). A product without traffic information has nothing to set here, and the
 * tab is dropped.
 */
public class TrafficSettingsPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.screens_traffic_preferences);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NK_IProductInformation product = NaviApp.getNaviKernel() != null ? NaviApp.getNaviKernel().getProductInformation() : null;
        boolean traffic = product != null && (product.supports("LIVE_TRAFFIC") || product.supports("LIVE_TEASER_TRAFFIC"));
        if (!traffic && getParentFragment() instanceof FragmentEmptyListener) {
            // told once the pager has added its pages, so that it can drop this one
            getView().post(new Runnable() {
                @Override
                public void run() {
                    ((FragmentEmptyListener) getParentFragment()).onViewEmpty(TrafficSettingsPreferenceFragment.this);
                }
            });
        }
    }
}
