/*
 * Creates each settings page by reflection from the fragment class at its index in a shared tab
 * list, and records which fragment is live at each position. instantiateItem and destroyItem keep
 * that record in step with the base class. After the list changes, getItemPosition uses the record
 * to decide whether to keep or drop each page.
 */
package com.rentatec.navigator_select.hmi.settings.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Pair;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

public final class SettingsPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * This is the caller's list object, so removals made there show up here once
	 * notifyDataSetChanged is called.
	 */
	private List<Pair<CharSequence, Class>> tabs;
	private SparseArray<Fragment> fragmentsByPosition = new SparseArray<>();

	public SettingsPagerAdapter(FragmentManager fragmentManager, List<Pair<CharSequence, Class>> tabs) {
		super(fragmentManager);
		this.tabs = tabs;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// The record is taken after super, so fragments the base class restored from saved state
		// are recorded too.
		fragmentsByPosition.put(position, fragment);
		return fragment;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		fragmentsByPosition.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public final Fragment getItem(int position) {
		if (position < 0 || position >= tabs.size()) {
			return null;
		}
		Pair<CharSequence, Class> tab = tabs.get(position);
		try {
			// The page class needs a public no-argument constructor. When reflection fails, null
			// is returned.
			return (Fragment) tab.second.newInstance();
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	/** A live page keeps its place while its tab stays there; a page whose tab went is dropped. */
	@Override
	public final int getItemPosition(Object object) {
		// For example, with tabs General, Navigation, Traffic and Product Info, removing
		// Navigation puts Product Info at position 2. The Traffic page recorded there no longer
		// matches, so it gets POSITION_NONE and is rebuilt, while General at position 0 stays.
		int index = fragmentsByPosition.indexOfValue((Fragment) object);
		int position = index < 0 ? POSITION_NONE : fragmentsByPosition.keyAt(index);
		return position >= 0 && position < tabs.size() && tabs.get(position).second == object.getClass() ? POSITION_UNCHANGED : POSITION_NONE;
	}

	public final Fragment getCachedFragment(int position) {
		return fragmentsByPosition.get(position);
	}

	@Override
	public final int getCount() {
		return tabs.size();
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// A position outside the list gets a null title rather than an exception.
		return position < 0 || position >= tabs.size() ? null : tabs.get(position).first;
	}
}
