/*
 * Shows parking POIs either as a single list or as two tabs, map settings and the list. Tabs are
 * used when a parking map is available and enabled for the country passed in "current_country". In
 * tabbed mode swiping is disabled. A page change hides the keyboard on the first tab and toggles a
 * padding span on the list tab's title. A back press on the first tab is offered to that page's
 * fragment first. When the activity is started with "cancel_from_parking", leaving through toolbar
 * home or back sets result code -74000 for the caller.
 */
package com.rentatec.navigator_select.hmi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.fuelLive.FuelLiveFragment;
import com.rentatec.navigator_select.hmi.parking.ParkingInfoDialogFragment;
import com.rentatec.navigator_select.hmi.parking.ParkingMapFragment;
import com.rentatec.navigator_select.hmi.settings.fragments.SettingsPagerAdapter;
import com.rentatec.navigator_select.hmi.widget.LimitedSwipeViewPager;
import com.rentatec.navigator_select.hmi.widget.PaddingTextSpan;
import com.rentatec.navigator_select.util.DialogFragmentUtil;

import java.util.ArrayList;
import java.util.List;

public class ParkingActivity extends NavigatorBaseActivity {
    
    private LimitedSwipeViewPager mPager;
    private int mNavigationType = ToolbarNavigation.BACK;
    /**
     * Decided once in onCreate; it selects the layout, the info menu and the back handling.
     */
    private boolean mTabbed;
    private boolean mCancelFromParking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (getIntent().hasExtra("current_country")) {
            // Without "current_country" the activity always uses the single list.
            mTabbed =  ((NaviApp)this.getApplication()).isParkingMapAvailable(getIntent().getStringExtra("current_country")) && NaviApp.isParkingMapEnabled();
        } else {
            mTabbed = false;
        }
        mCancelFromParking = getIntent().getBooleanExtra("cancel_from_parking", false);
        
        if (mTabbed) {
            setContentView(R.layout.tab_layout);
            setToolbarBackground(R.color.primary_material_dark);
            setToolbarTitle(R.string.TXT_MAP_OPTION_PARKING);
            setToolbarNavigationType(ToolbarNavigation.BACK);
            
            final PaddingTextSpan paddingSpan = new PaddingTextSpan(0, getResources().getDimension(R.dimen.parking_tab_right_padding));
            paddingSpan.setAddPadding(true);
            
            final SpannableString listSpannableString = new SpannableString(getResources().getString(R.string.TXT_LIST_TAB));
            // The span covers only the last character of the list tab title. setAddPadding
            // switches its padding on and off without rebuilding the string.
            listSpannableString.setSpan(paddingSpan, listSpannableString.length() - 1, listSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            final List<Pair<CharSequence, Class>> tabInfoList = new ArrayList<Pair<CharSequence, Class>>();
            tabInfoList.add(new Pair<CharSequence, Class>(getResources().getString(R.string.TXT_MAP_SETTINGS), ParkingMapFragment.class));
            tabInfoList.add(new Pair<CharSequence, Class>(listSpannableString, PoiListFragment.class));
            
            final PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_title_strip);
            pagerTabStrip.setDrawFullUnderline(true);
            pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.color_accent));
            
            mPager = (LimitedSwipeViewPager) findViewById(R.id.pager);
            // Page 0 shows ParkingMapFragment and page 1 shows PoiListFragment, in the order they
            // were added to tabInfoList.
            mPager.setAdapter(new SettingsPagerAdapter(getSupportFragmentManager(), tabInfoList));
            // Swiping between pages is turned off; setCurrentItem still switches pages.
            mPager.setPagingEnabled(false);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                
                @Override
                public void onPageSelected(int position) {
                    if(position == 0) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Moving to the map tab hides any open soft keyboard.
                        imm.hideSoftInputFromWindow(mPager.getWindowToken(), 0);
                    }
                    // Padding is on for page 0 only. The strip is invalidated so the changed span
                    // is redrawn.
                    paddingSpan.setAddPadding(position == 0);
                    pagerTabStrip.invalidate();
                }
                
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            
            final boolean showParkingList = getIntent().getBooleanExtra("show_parking_list", false);
            if (showParkingList) {
                // Starts on the list tab when the caller asks for it.
                mPager.setCurrentItem(1);
            }
        } else {
            setContentView(R.layout.single_frame_layout);
            // On recreation the fragment manager restores the existing PoiListFragment, so adding
            // another would duplicate it.
            if (savedInstanceState == null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment, new PoiListFragment());
                transaction.commit();
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mTabbed) {
            getMenuInflater().inflate(R.menu.info_menu, menu);
        }
        // Returning true in tabbed mode makes the info menu show even if the base class returns
        // false.
        return super.onCreateOptionsMenu(menu) || mTabbed;
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // mNavigationType is initialised to BACK, so the result depends on
                // mCancelFromParking.
                if (mNavigationType == ToolbarNavigation.BACK && mCancelFromParking) {
                    // The result is set before the base class handles home, so it is in place if
                    // the activity finishes there.
                    setResult(-74000);
                }
                result = super.onOptionsItemSelected(item);
                break;
            case R.id.menu_info:
                // The info dialog is shown without a tag.
                DialogFragmentUtil.showDialog(getSupportFragmentManager(), new ParkingInfoDialogFragment(), null);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    
    @Override
    public void onBackPressed() {
        if (mCancelFromParking) {
            // Set before both branches, so the caller gets this result whichever path finishes the
            // activity.
            setResult(-74000);
        }
        if(mTabbed && mPager.getCurrentItem() == 0) {
            // Takes page 0 from the pager adapter. The cast requires that fragment to be a
            // FuelLiveFragment. Back is consumed when its onBackPressed returns true.
            FuelLiveFragment map = (FuelLiveFragment) ((SettingsPagerAdapter) mPager.getAdapter()).getCachedFragment(0);
            
            if (!map.onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
