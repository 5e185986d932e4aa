package org.syvirel.sdk.core;

import android.os.Handler;

import org.syvirel.base.core.SyvirelBaseListener;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.common.util.Utils;
import org.syvirel.sdk.SyvirelApplicationNotifier;

/**
 * Base of the SDK's parts: each instance receives the internal notifications (a public method
 * named like the notification is called) and reaches the application through its notifier.
 */
public class SyvirelSDKBase {
	protected final String TAG = Utils.getTag(this);

	private final SyvirelBaseListener mListener = new SyvirelBaseListener();

	public SyvirelSDKBase() {
		// The parts are built inside SyvirelApplication's constructor, before the controller
		// exists, so the registration waits for the looper.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mListener.registerReceiver(SyvirelSDKController.getInstance().getApplication(), SyvirelSDKBase.this);
			}
		}, 0);
	}

	protected SyvirelApplicationNotifier getApplicationNegotiator() {
		return SyvirelSDKController.getInstance().getSDKApplicationNegotiator();
	}

	public void cancelAllOperations() {
	}

	public void userLoggedIn(SyvirelUserProfile userProfile) {
	}

	public void userReLoggedIn(SyvirelUserProfile userProfile) {
	}

	public void userLoggingOut() {
	}

	public void userLoggedOut() {
	}
}
