/*
 * Builds the main menu as a list whose entries each start one screen. Every add call appends a
 * label and an Intent at the same index of two lists, so the row the user taps maps to the Intent
 * stored at that index. Some entries depend on state: the parking entry carries the country code
 * of the current position when one is known, and the fuel prices entry appears only when
 * FuelSupport reports it available. A static helper reads a subscription flag from the install
 * preferences.
 */
package com.rentatec.navigator_select.hmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.coordinatesInput.CoordinatesActivity;
import com.rentatec.navigator_select.hmi.fuelLive.FuelPricesShowResultsActivity;
import com.rentatec.navigator_select.hmi.fuelLive.FuelSupport;
import com.rentatec.navigator_select.hmi.news.NewsActivity;
import com.rentatec.navigator_select.hmi.radiussearch.RadiusSearchActivity;
import com.rentatec.navigator_select.hmi.settings.SettingsActivity;
import com.rentatec.navigator_select.hmi.traffic.ShowTrafficActivity;
import com.rentatec.nk.iface.NK_Coordinates;
import com.rentatec.nk.iface.NK_ILocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu, which the start opens: each entry starts one of the app's screens.
 */
public class MainMenuActivity extends NavigatorBaseListActivity
{
    /**
     * Holds the Intents parallel to the adapter's labels: entry i belongs to row i. Only onCreate
     * fills it, through add.
     */
    private final List<Intent> entries = new ArrayList<Intent>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setTitle(R.string.app_name);

        final List<String> labels = new ArrayList<String>();
        add(labels, R.string.TXT_MENU_SHOW_MAP, new Intent(this, ShowMapActivity.class));
        add(labels, R.string.TXT_MENU_ADDRESS, new Intent(this, FreeTextSearchActivity.class));
        add(labels, R.string.TXT_MENU_NEARBY, new Intent(this, PoiMenuActivity.class).setAction("com.rentatec.action.start_nearby"));
        // With no position known both position and here stay null, and the parking screen then
        // gets a null "current_country" extra. createLocation waits up to five seconds for the
        // kernel's point search, so building the menu can pause that long.
        final NK_Coordinates position = ((NaviApp) getApplication()).getCurrentCoordinates();
        final NK_ILocation here = position != null ? ((NaviApp) getApplication()).createLocation(position) : null;
        add(labels, R.string.TXT_MENU_PARKING, new Intent(this, ParkingActivity.class).putExtra("current_country", here != null ? here.getCountryCode() : null));
        // The fuel entry is optional; leaving it out shifts the later rows by one, and the Intents
        // shift with them because both lists grow only through add.
        if (FuelSupport.isAvailable((NaviApp) getApplication(), NaviApp.getNaviKernel().getProductInformation()))
        {
            add(labels, R.string.TXT_MENU_FUEL_PRICES, new Intent(this, FuelPricesShowResultsActivity.class));
        }
        // This entry opens the same screen as the address entry above.
        add(labels, R.string.TXT_MENU_MULTIMODAL, new Intent(this, FreeTextSearchActivity.class));
        add(labels, R.string.TXT_MENU_DOWNLOADS, new Intent(this, DownloadFilesActivity.class));
        add(labels, R.string.TXT_MENU_GPS_INFO, new Intent(this, GpsInfoActivity.class));
        // The shop screen depends on the build's package, as createShopIntent picks it.
        add(labels, R.string.TXT_SHOP_TITLE, ((NaviApp) getApplication()).createShopIntent(this));
        add(labels, R.string.TXT_MENU_PC_CONNECTION, new Intent(this, PcConnectionInfoScreen.class));
        add(labels, R.string.TXT_STORED_NOTIFICATIONS, new Intent(this, NewsActivity.class));
        add(labels, R.string.TXT_TRAFFIC_MESSAGES, new Intent(this, ShowTrafficActivity.class));
        add(labels, R.string.TXT_MENU_COORDINATES, new Intent(this, CoordinatesActivity.class));
        add(labels, R.string.TXT_MENU_RADIUS_SEARCH, new Intent(this, RadiusSearchActivity.class));
        add(labels, R.string.TXT_MENU_SETTINGS, new Intent(this, SettingsActivity.class));
        // The adapter shows the labels in the order add received them, which is the order of
        // entries.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
    }

    private void add(List<String> labels, int labelId, Intent intent)
    {
        // Appending the label and the Intent together keeps both lists the same length and in the
        // same order.
        labels.add(getString(labelId));
        entries.add(intent);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position)
    {
        // The clicked position is the row index, so it picks the Intent added with that row's
        // label.
        startActivity(entries.get(position));
    }

    /**
     * The subscription check of the carrier builds found no valid subscription.
     */
    public static boolean isFeatureNotActivated(Activity activity)
    {
        // Mode 0 is private mode. A missing key reads as false, so the feature counts as not
        // activated until the check has stored true.
        return !activity.getSharedPreferences("install_preferences", 0).getBoolean("subscription_validity_check", false);
    }
}
