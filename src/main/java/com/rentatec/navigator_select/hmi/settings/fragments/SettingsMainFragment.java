/*
 * Shows the settings as swipeable tabs. onCreate builds an ordered list of title and
 * fragment-class pairs: general, navigation, traffic and product info. onCreateView gives that
 * same list object to SettingsPagerAdapter, which creates the pages from it, so removing an entry
 * in onViewEmpty and notifying the adapter removes that tab. Activity results that reach this
 * fragment are handed to every child page, because the pages live in the child fragment manager.
 */
package com.rentatec.navigator_select.hmi.settings.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.hmi.ProductInfoFragment;
import com.rentatec.navigator_select.hmi.settings.FragmentEmptyListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingsMainFragment extends Fragment implements FragmentEmptyListener {

	/**
	 * The codes differ from each other because onActivityResult hands every result to every child
	 * page, and only the request code tells them apart.
	 */
	public static final int REQ_CODE_SAFETY_CAM_INFO = 1;
	public static final int REQ_CODE_SEND_FCD = 2;
	public static final int REQ_CODE_START_SELECT_DOWNLOAD_MODE = 4;
	public static final int REQ_CODE_ACTIVATION_REQUEST = 5;
	public static final int REQ_CODE_UNITS = 6;
	public static final int REQ_CODE_FOURSQUARE = 7;
	public static final int REQ_TRIP_LOG = 8;

	/**
	 * The list order is the tab order. The adapter holds this same list object, not a copy.
	 */
	private List<Pair<CharSequence, Class>> fragments;
	private ViewPager mViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragments = new ArrayList<>();
		fragments.add(new Pair<CharSequence, Class>(getResources().getString(R.string.TXT_MAP_OPTION_GENERAL), GeneralSettingsPreferenceFragment.class));
		fragments.add(new Pair<CharSequence, Class>(getResources().getString(R.string.TXT_NAVIGATION_SETTING), NavigationSettingsPreferenceFragment.class));
		fragments.add(new Pair<CharSequence, Class>(getResources().getString(R.string.TXT_TRAFFIC_MESSAGES), TrafficSettingsPreferenceFragment.class));
		fragments.add(new Pair<CharSequence, Class>(getResources().getString(R.string.TXT_PRODUCT_INFO), ProductInfoFragment.class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_layout, container, false);

		mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// With four tabs, a limit of 3 pages on each side means every page stays alive once it has
		// been created.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new SettingsPagerAdapter(getChildFragmentManager(), fragments));

		PagerTabStrip tabStrip = (PagerTabStrip) rootView.findViewById(R.id.pager_title_strip);
		tabStrip.setDrawFullUnderline(true);
		tabStrip.setTabIndicatorColor(getResources().getColor(R.color.color_accent));

		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The support library can return null here, or a list with null slots for removed
		// fragments, and both are skipped.
		List<Fragment> children = getChildFragmentManager().getFragments();
		if (children != null) {
			for (Fragment child : children) {
				if (child != null) child.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onViewEmpty(Fragment fragment) {
		// Removing through the iterator avoids a ConcurrentModificationException. Only the first
		// entry with the exact class of the fragment is removed, and an unknown class changes
		// nothing. mViewPager must already exist, so this has to be called after onCreateView.
		for (Iterator<Pair<CharSequence, Class>> iterator = fragments.iterator(); iterator.hasNext(); ) {
			Pair<CharSequence, Class> pair = iterator.next();
			if (pair.second == fragment.getClass()) {
				iterator.remove();
				mViewPager.getAdapter().notifyDataSetChanged();
				break;
			}
		}
	}
}
