/*
 * Describes one tab: its fragment class, creation arguments and tag, plus the fragment instance
 * once one exists.
 */
package org.syvirel.controlui.activity.tabhost;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class TabFragmentDescription implements Serializable {

	private static final long serialVersionUID = 7371028593707409187L;

	private final Class<? extends Fragment> mClazz;
	private final Bundle mArgs;
	private final String mTag;

	/**
	 * Null until switchTab creates the fragment or addTab finds a restored one; kept after that so
	 * later switches reattach the same instance.
	 */
	private Fragment mFragment;

	public TabFragmentDescription(final Class<? extends Fragment> clazz, final Bundle args, final String tag) {
		mClazz = clazz;
		mArgs = args;
		mTag = tag;
	}

	public Class<? extends Fragment> getFragmentClass() {
		return mClazz;
	}

	public Bundle getArgs() {
		return mArgs;
	}

	public String getTag() {
		return mTag;
	}

	public void setFragment(final Fragment fragment) {
		mFragment = fragment;
	}

	public Fragment getFragment() {
		return mFragment;
	}

}
