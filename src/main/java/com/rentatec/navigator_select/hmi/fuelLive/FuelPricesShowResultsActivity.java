/*
 * Shows fuel price search results in two pager tabs, a list and a map, with a toolbar spinner for
 * choosing the fuel type. The chosen fuel type is kept in default shared preferences under
 * "fuel_type" and restored in onCreate. Changing the spinner stores the new type and calls
 * updateResults, which turns it into a search type and passes it, with the app's current
 * coordinates, to each tab fragment the adapter has cached. The fragments call back through
 * FuelActivityCallback to toggle the progress bar and the map price boxes.
 */
package com.rentatec.navigator_select.hmi.fuelLive;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.NaviApp;
import com.rentatec.navigator_select.hmi.NavigatorBaseActivity;
import com.rentatec.navigator_select.hmi.settings.fragments.SettingsPagerAdapter;
import com.rentatec.navigator_select.hmi.widget.LimitedSwipeViewPager;
import com.rentatec.navigator_select.hmi.widget.PaddingTextSpan;
import com.rentatec.nk.iface.NK_Coordinates;

import java.util.ArrayList;
import java.util.List;

public class FuelPricesShowResultsActivity extends NavigatorBaseActivity implements FuelActivityCallback {

    /** Maps index of tab to fragment */
    enum Tab {
        /**
         * onCreate inserts into an ArrayList at these indexes, so they must stay 0 and 1 and LIST
         * must be added first; add(1, ...) on an empty list throws IndexOutOfBoundsException.
         */
        LIST(0, FuelPricesShowResultsFragment.class), MAP(1, FuelPricesShowResultMapFragment.class);

        /** tab index as it is in pager */
        private int index;
        /** fragment displayed in tab */
        private Class fragmentClass;

        Tab(int index, Class fragmentClass) {
            this.index = index;
            this.fragmentClass = fragmentClass;
        }

        public final Class getFragmentClass() {
            return fragmentClass;
        }

        public final int getIndex() {
            return index;
        }
    }
    
    private LimitedSwipeViewPager viewPager;
    private ProgressBar progressBar;
    private Spinner fuelTypeSpinner;
    
    private NaviApp app;
    /**
     * Built in onCreate and queried by tab index for its cached fragments.
     */
    private SettingsPagerAdapter pagerAdapter;
    
    /** stores index of the current page, set in listener */
    private int currentPage;
    
    /** stores selected fuel type */
    private int fuelType;
    
    /** shared preferences */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_layout);
        setToolbarCustomContent(R.layout.toolbar_spinner_layout);
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        app = (NaviApp) getApplication();

        // set-up positioning of the padding in tabs
        final PaddingTextSpan firstTabTextSpan = new PaddingTextSpan(0, getResources().getDimension(R.dimen.parking_tab_right_padding));
        // Start state matches page 0 (LIST): the map title span pads and the list title span does
        // not; onPageSelected flips both on each page change.
        firstTabTextSpan.setAddPadding(true);
        final PaddingTextSpan secondTabTextSpan = new PaddingTextSpan(getResources().getDimension(R.dimen.parking_tab_right_padding), 0);
        secondTabTextSpan.setAddPadding(false);
        
        // set-up tab titles
        SpannableString firstTabTitle = new SpannableString(getResources().getString(R.string.TXT_MAP_SETTINGS));
        // The padding span covers only the last character of the map tab title.
        firstTabTitle.setSpan(firstTabTextSpan, firstTabTitle.length() - 1, firstTabTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        SpannableString secondTabTitle = new SpannableString(getResources().getString(R.string.TXT_LIST_TAB));
        // The list title span covers the first character when the title is longer than one
        // character, otherwise it is a zero-length span at 0.
        int secondTabLength = secondTabTitle.length() > 1 ? 1 : 0;
        secondTabTitle.setSpan(secondTabTextSpan, 0, secondTabLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        List<Pair<CharSequence, Class>> fragmentsStash = new ArrayList<Pair<CharSequence, Class>>();
        // The LIST title is the string from TXT_LIST_TAB and the MAP title is the one built above,
        // so each pair joins a tab's title to its fragment class.
        fragmentsStash.add(Tab.LIST.getIndex(), new Pair<CharSequence, Class>(secondTabTitle, Tab.LIST.getFragmentClass()));
        fragmentsStash.add(Tab.MAP.getIndex(), new Pair<CharSequence, Class>(firstTabTitle, Tab.MAP.getFragmentClass()));
        
        final PagerTabStrip tabStrip = (PagerTabStrip) findViewById(R.id.pager_title_strip);
        tabStrip.setDrawFullUnderline(true);
        tabStrip.setTabIndicatorColor(getResources().getColor(R.color.color_accent));

        // prepare pager
        viewPager = (LimitedSwipeViewPager) findViewById(R.id.pager);
        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager(), fragmentsStash);
        viewPager.setAdapter(pagerAdapter);
        // Swiping between pages is turned off for this pager.
        viewPager.setPagingEnabled(false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // On entering the list tab, the soft keyboard is hidden and the progress bar is
                // hidden, because setProgressVisible only shows it on the map tab.
                if (position == Tab.LIST.getIndex()) {
                    ((InputMethodManager) FuelPricesShowResultsActivity.this
                            .getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(viewPager
                            .getWindowToken(), 0);
                    setProgressVisible(false);
                }
                // Leaving the map tab tells the cached map fragment to clearOnChange.
                if(position != Tab.MAP.getIndex()) {
                    FuelPricesShowResultMapFragment fragment = (FuelPricesShowResultMapFragment) 
                            pagerAdapter.getCachedFragment(Tab.MAP.getIndex());
                    fragment.clearOnChange();
                }
                // update the tab title paddings for the selected page
                currentPage = position;
                firstTabTextSpan.setAddPadding(position == Tab.LIST.getIndex());
                secondTabTextSpan.setAddPadding(position == Tab.MAP.getIndex());
                // Redraws the strip so the changed span padding takes effect.
                tabStrip.invalidate();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Falls back to 0 when nothing is stored; updateResults treats 0 with the default search
        // type.
        fuelType = preferences.getInt("fuel_type", 0);

        setupSpinner();
        // Fragments may not be cached yet at this point, so updateResults may reach neither of
        // them; its null checks allow for that.
        updateResults();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 3000, result 301 refreshes the results and any other result code closes this
        // activity.
        if (requestCode == 3000) {
            if (resultCode == 301) {
                updateResults();
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds the toolbar spinner and reselects the stored fuel type when this callback is
        // delivered.
        setupSpinner();
    }
    
    private final AdapterView.OnItemSelectedListener fuelTypeListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // setSelection(fuelType) in setupSpinner can fire this listener with the already
            // stored position; the check skips that case, so no extra preference write or refresh
            // happens.
            if (fuelType != position) {
                fuelTypeSpinner.setSelection(position);
                fuelType = position;
                // apply() writes the preference asynchronously, so the in-memory fuelType field is
                // the value to read.
                preferences.edit().putInt("fuel_type", fuelType).apply();
                updateResults();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    
    private void setupSpinner() {
        fuelTypeSpinner = (Spinner) findViewById(R.id.toolbar_spinner);
        String[] fuelTypes = getResources().getStringArray(R.array.fuel_types);
        ArrayAdapter<String> fuelTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fuelTypes);
        fuelTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fuelTypeSpinner.setAdapter(fuelTypeAdapter);
        fuelTypeSpinner.setPromptId(R.string.TXT_SELECT_FUEL_TYPE);
        fuelTypeSpinner.setOnItemSelectedListener(fuelTypeListener);
        // Restores the stored choice; relies on fuelType being set before setupSpinner runs.
        fuelTypeSpinner.setSelection(fuelType);
    }
    
    public final void updateResults() {
        // Coordinates are read once, so both fragments get the same position.
        NK_Coordinates position = app.getCurrentCoordinates();
        // maps the selected fuel type to the search type used for the price query
        int searchType;
        // Example: fuelType 2 gives searchType 163, while 0, or any value above 3, gives 161.
        switch (fuelType) {
            case 1: searchType = 162; break;
            case 2: searchType = 163; break;
            case 3: searchType = 164; break;
            default: searchType = 161; break;
        }
        // getCachedFragment can return null for a tab whose fragment is not created yet; that tab
        // is skipped.
        FuelResultListener listFragment = (FuelResultListener) pagerAdapter.getCachedFragment(Tab.LIST.getIndex());
        FuelResultListener mapFragment = (FuelResultListener) pagerAdapter.getCachedFragment(Tab.MAP.getIndex());
        if (listFragment != null) {
            listFragment.triggerUpdate(searchType, position);
        }
        if (mapFragment != null) {
            mapFragment.triggerUpdate(searchType, position);
        }
    }
    
    /**
     * Custom back behaviour - if in map fragment, allow it to handle back first
     */
    @Override
    public void onBackPressed() {
        // On the map tab the map fragment gets the back press first, and the default back action
        // runs only when its onBackPressed returns false.
        if (viewPager.getCurrentItem() == Tab.MAP.getIndex()) {
            FuelLiveFragment fragment = (FuelLiveFragment) pagerAdapter.getCachedFragment(Tab.MAP.getIndex());
            if (!fragment.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public final void setProgressVisible(final boolean visible) {
        // Hiding is always applied, but showing happens only while the map tab is current. The
        // change goes through runOnUiThread so it runs on the UI thread whichever thread calls
        // this.
        if (!visible || viewPager.getCurrentItem() == Tab.MAP.getIndex()) {
            runOnUiThread(new Runnable(){
                public void run(){
                    progressBar.setVisibility( visible ? View.VISIBLE : View.GONE );
                }
            });
        }
    }
    
    @Override
    public final void setMapPriceBoxesVisible(boolean visible) {
        FuelPricesShowResultMapFragment fragment = (FuelPricesShowResultMapFragment)
                pagerAdapter.getCachedFragment(Tab.MAP.getIndex());
        // Null when the map fragment is not cached yet, in which case the call does nothing.
        if (fragment != null) {
            fragment.setFuelPriceBoxesVisibility(visible);
        }
    }
    
}
