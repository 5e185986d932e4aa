/*
 * Pages a fixed list of fragments, one per position, in list order.
 */
package org.syvirel.commonui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DefaultFragmentPagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> mFragments;

	/**
	 * Private so that every adapter is built with a fragment list.
	 */
	private DefaultFragmentPagerAdapter(FragmentManager pFragmentManager) {
		super(pFragmentManager);
	}

	public DefaultFragmentPagerAdapter(FragmentManager pFragmentManager, List<Fragment> pFragments){
		this(pFragmentManager);

		// Stored as given, not copied, so changes to the list show through getItem and getCount.
		mFragments	= pFragments;
	}
	
	@Override
	public Fragment getItem(int pPosition) {
		// Positions at or past the end give null; with three fragments, position 3 returns null.
		return (mFragments != null) ? ((mFragments.size() > pPosition) ? mFragments.get(pPosition) : null) : null;
	}

	@Override
	public int getCount() {
		return (mFragments == null) ? 0 : mFragments.size();
	}
}
