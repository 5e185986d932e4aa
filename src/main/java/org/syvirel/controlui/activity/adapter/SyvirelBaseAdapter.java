/*
 * Ties a SyvirelBaseListener to the adapter's control lifecycle and gives subclasses shortcuts to
 * the user data held by the singleton SyvirelBaseControlContext. The listener is registered in
 * doInitControls and unregistered in doReleaseControls, each after the superclass step, so init
 * and release calls must pair up; bindViews and bindActions are empty hooks.
 */
package org.syvirel.controlui.activity.adapter;

import android.content.Context;

import org.syvirel.base.core.SyvirelBaseListener;
import org.syvirel.base.data.SyvirelUserData;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelUserSettings;
import org.syvirel.commonui.activity.AbstractActivityControllerDescription;
import org.syvirel.commonui.activity.adapter.AbstractActivityAdapter;
import org.syvirel.control.core.SyvirelBaseControlContext;

/**
 * Base adapter to be used, which is initialized with a generic
 * {@link AbstractActivityControllerDescription} to allow retrieving a custom
 * controller context
 */
public class SyvirelBaseAdapter extends AbstractActivityAdapter {

	/**
	 * One listener per adapter instance, reused across every init and release cycle.
	 */
	private final SyvirelBaseListener mListener;

	public SyvirelBaseAdapter(final AbstractActivityControllerDescription controller) {
		super(controller);

		mListener = new SyvirelBaseListener();
	}

	public void bindViews() {
	}

	public void bindActions() {
	}

	@Override
	public void doInitControls() {
		super.doInitControls();

		// fall back to the application context when no activity is available
		Context context = getController().getActivity();
		if (context == null) {
			// Registration then uses the application context, which outlives any activity.
			context = SyvirelBaseControlContext.getInstance().getApplication();
		}

		mListener.registerReceiver(context, this);
	}

	@Override
	public void doReleaseControls() {
		super.doReleaseControls();

		mListener.unregisterReceiver();
	}

	protected SyvirelBaseControlContext getAppController() {
		return SyvirelBaseControlContext.getInstance();
	}

	protected SyvirelUserData getUserData() {
		return getAppController().getUserData();
	}

	protected SyvirelUserSettings getUserSettings() {
		final SyvirelUserData data = getUserData();
		// Settings and profile are null while no user data is available, so callers must
		// null-check.
		return data != null ? data.getSettings() : null;
	}

	protected SyvirelUserProfile getUserProfile() {
		final SyvirelUserData data = getUserData();
		return data != null ? data.getProfile() : null;
	}

}
