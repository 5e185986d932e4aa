/*
 * Shows one fragment per tab. The TabHost's own tab content is only an empty placeholder, and the
 * real fragments live in the container given by getFragmentContainerViewId. bindViews builds the
 * tabs from getTabHostFragments, and bindActions routes each tab change to switchTab, which
 * detaches the previous fragment and attaches, or first creates, the new one. mCurrentTabTag
 * records whose fragment is attached, and the tab's TabFragmentDescription keeps its fragment
 * between switches.
 */
package org.syvirel.controlui.activity.tabhost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import java.util.List;

import junit.framework.Assert;

import org.syvirel.common.util.CommonLogger;
import org.syvirel.common.util.Utils;
import org.syvirel.controlui.activity.SyvirelBaseController;
import org.syvirel.controlui.activity.SyvirelBaseControllerDescription;
import org.syvirel.controlui.activity.SyvirelBaseFragment;
import org.syvirel.controlui.activity.SyvirelBaseListFragment;
import org.syvirel.controlui.activity.SyvirelFragmentBaseActivity;
import org.syvirel.controlui.util.SyvirelControlUtils;

/**
 * Base activity which displays a syvirel {@link org.syvirel.controlui.activity.SyvirelBaseFragment} or
 * {@link org.syvirel.controlui.activity.SyvirelBaseListFragment} using a tab host.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class SyvirelBaseTabHostFragmentActivity<Controller extends SyvirelBaseControllerDescription> extends
        SyvirelFragmentBaseActivity<Controller> {

	private static final int DEFAULT_TAB_HEIGHT = 40;

	private static final String SIS_SELECTED_TAB = "SIS_SELECTED_TAB";

	private TabHost mTabHost;
	private String mCurrentTabTag = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reselects by tag the tab saved in onSaveInstanceState, so mTabHost has to be bound
		// before this line runs.
		if (savedInstanceState != null) {
			final String tag = savedInstanceState.getString(SIS_SELECTED_TAB);
			mTabHost.setCurrentTabByTag(tag);
		}
	}

	/***
	 * Returns the default tab indicator view.
	 * 
	 * @param width
	 *            percentage of width overall (0.5f = 50%)
	 */
	protected View createDefaultTabIndicator(final int resViewId, final float width) {
		final LayoutInflater layoutInflater = LayoutInflater.from(this);
		final View view = layoutInflater.inflate(resViewId, mTabHost.getTabWidget(), false);
		// The width fraction becomes the layout weight with WRAP_CONTENT width, so four tabs at
		// 0.25f share the row equally; the height is 40 dip converted to pixels.
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		        Utils.dipToPx(this, DEFAULT_TAB_HEIGHT), width);
		lp.setMargins(1, 0, 1, 0);
		view.setLayoutParams(lp);
		view.setPadding(13, 0, 13, 0);
		return view;
	}

	/**
	 * Initializes the tabs and selects the first one.
	 */
	private void initTabs() {
		String currentTag = null;
		final List<TabFragmentDescription> fragments = getTabHostFragments();

		Assert.assertNotNull(fragments);

		for (TabFragmentDescription fragment : fragments) {

			String tag = fragment.getTag();
			if (tag == null) {
				tag = this.getClass().toString();
			}
			final TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);

			// Each tab gets an equal share, so with three descriptions the width passed is 1/3;
			// the division runs only inside the loop, so an empty list never divides by zero.
			final View indicator = createCustomTabIndicator(fragment, 1.0f / fragments.size());

			if (indicator != null) {
				tabSpec.setIndicator(indicator);
				tabSpec.setContent(new CustomTabFactory());
			}
			else {
				tabSpec.setIndicator(tag);
			}

			if (currentTag == null) {
				currentTag = tag;
			}

			addTab(tabSpec, fragment);
		}

		// switchTab ignores a null tag, so an empty list shows no fragment; tabSwitched is still
		// called, with null.
		switchTab(currentTag);
		tabSwitched(currentTag);
	}

	/**
	 * Override this to provide a custom tab indicator
	 * 
	 * @param fragment
	 */
	protected View createCustomTabIndicator(final TabFragmentDescription fragment, final float width) {
		return null;
	}

	/**
	 * Find the host fragment by its tag
	 */
	protected TabFragmentDescription getTabHostFragment(final String hostFragmentTag) {
		if (hostFragmentTag != null) {
			for (TabFragmentDescription fragment : getTabHostFragments()) {
				if (hostFragmentTag.equals(fragment.getTag())) {
					return fragment;
				}
			}
		}

		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(SIS_SELECTED_TAB, mTabHost.getCurrentTabTag());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void bindViews() {
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup();

		initTabs();
	}

	@Override
	protected void bindActions() {
		// Each change of the selected tab, including ones from setCurrentTab and
		// setCurrentTabByTag, swaps the fragment first and then notifies tabSwitched.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				switchTab(tabId);
				tabSwitched(tabId);
			}
		});
	}

	protected void tabBeingSwitched(String tag) {
	}

	protected void tabSwitched(String tag) {
	}

	protected boolean isCurrentTab(final int tab) {
		return mTabHost.getCurrentTab() == tab;
	}

	protected boolean isCurrentTab(final String tag) {
		return mTabHost.getCurrentTabTag().equals(tag);
	}

	/**
	 * Retrieve the title view of the tab at the given index.
	 * Can be used to access button etc.
	 */
	protected View getTabTitleView(final int resId) {
		return mTabHost.getTabWidget().getChildTabViewAt(resId);
	}

	/**
	 * Get the number of tabs at the moment..
	 */
	protected int getTabCount() {
		return mTabHost.getTabWidget().getTabCount();
	}

	protected void setCurrentTab(final int tab) {
		mTabHost.setCurrentTab(tab);
	}

	protected void setCurrentTabByTag(String tag) {
		mTabHost.setCurrentTabByTag(tag);
	}

	/**
	 * @param tag
	 *            the tag of the tab-fragment to switch to
	 */
	private void switchTab(final String tag) {
		// A null tag or the tab already shown does nothing, so repeated change events cause no
		// extra transactions; tabBeingSwitched runs before any fragment is touched.
		if (tag != null && !tag.equals(mCurrentTabTag)) {
			tabBeingSwitched(tag);

			final TabFragmentDescription lastHost = getTabHostFragment(mCurrentTabTag);
			final TabFragmentDescription newHost = getTabHostFragment(tag);

			final FragmentTransaction fragmentTransaction = getSupportFragmentManager()
			        .beginTransaction();

			// Detaching rather than removing keeps the fragment in the manager, so a later attach
			// reuses it with its state.
			if (lastHost != null) {
				if (lastHost.getFragment() != null) {
					fragmentTransaction.detach(lastHost.getFragment());
				}
				// Cleared so the tag stays null if the new tag has no description.
				mCurrentTabTag = null;
			}

			if (newHost != null) {
				// The first visit creates the fragment from its class and args, adds it to the
				// container under the description's tag and links it to the controller. Later
				// visits just reattach the cached instance.
				if (newHost.getFragment() == null) {
					final Fragment newFragment = Fragment.instantiate(this, newHost.getFragmentClass().getName(),
					        newHost.getArgs());
					newHost.setFragment(newFragment);

					fragmentTransaction.add(getFragmentContainerViewId(), newFragment, newHost.getTag());
					attachControllerToFragment(newFragment);
				}
				else {
					fragmentTransaction.attach(newHost.getFragment());
				}
				mCurrentTabTag = newHost.getTag();
			}

			try {
				// Allowing state loss lets a switch commit even after state was saved, and
				// executing at once puts the new fragment in place before tabSwitched. A failure
				// is only logged.
				fragmentTransaction.commitAllowingStateLoss();

				getSupportFragmentManager().executePendingTransactions();
			}
			catch (IllegalStateException e) {
				CommonLogger.e(TAG, "tab switching failed: " + e);
			}
		}
	}

	/**
	 * Sets the parent controller, see {@link SyvirelBaseListFragment}.
	 */
	protected void attachControllerToFragment(final Fragment newFragment) {
		// Sets a controller only when this activity has one and the fragment has none; a fragment
		// of any other class fails the assertion with an AssertionFailedError.
		final SyvirelBaseController c = SyvirelControlUtils.getController(this);
		if (c != null) {
			if (newFragment instanceof SyvirelBaseFragment) {
				SyvirelBaseFragment list = ((SyvirelBaseFragment)newFragment);
				if (list.getReferenceController() == null) {
					list.setReferenceController(c);
				}
			}
			else if (newFragment instanceof SyvirelBaseListFragment) {
				SyvirelBaseListFragment list = ((SyvirelBaseListFragment)newFragment);
				if (list.getReferenceController() == null) {
					list.setReferenceController(c);
				}
			}
			else {
				Assert
				        .assertTrue("Unhandled fragment class type " + newFragment.getClass(),
				                false);
			}
		}
	}

	private void addTab(final TabHost.TabSpec tabSpec, final TabFragmentDescription fragment) {

		// The TabHost's content for every tab is just an empty view; switchTab places the visible
		// fragment in the separate container.
		tabSpec.setContent(new CustomTabFactory());

		final String tagId = fragment.getTag();
		final FragmentManager supportFragmentManager = getSupportFragmentManager();
		Fragment lastFragment = getSupportFragmentManager().findFragmentByTag(tagId);

		// detach a fragment restored by the fragment manager so it is not shown in every tab
		if (lastFragment != null && !lastFragment.isDetached()) {
			// Executing at once applies the detach before the first switchTab attaches the
			// selected tab.
			FragmentTransaction transaction = supportFragmentManager.beginTransaction();
			transaction.detach(lastFragment);
			transaction.commit();
			supportFragmentManager.executePendingTransactions();
		}
		// Reusing a fragment the manager restored stops switchTab from creating a second fragment
		// under the same tag.
		if (lastFragment != null) {
			fragment.setFragment(lastFragment);
		}

		mTabHost.addTab(tabSpec);
	}

	private class CustomTabFactory implements TabHost.TabContentFactory {

		public CustomTabFactory() {
		}

		@Override
		public View createTabContent(String tag) {
			View view = new View(SyvirelBaseTabHostFragmentActivity.this);
			view.setMinimumWidth(0);
			view.setMinimumHeight(0);
			return view;
		}
	}

	/**
	 * Returns the resId of the view which will contain our tab fragments.
	 */
	protected abstract int getFragmentContainerViewId();

	/**
	 * Get the list of host fragments.
	 */
	protected abstract List<TabFragmentDescription> getTabHostFragments();
}
