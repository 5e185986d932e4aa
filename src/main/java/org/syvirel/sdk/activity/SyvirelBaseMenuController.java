/*
 * Holds the menu screen's pending choice for disabling the SDK integration and writes it to shared
 * preferences when the screen stops; the carpool flag, by contrast, is saved at once.
 */
package org.syvirel.sdk.activity;

import org.syvirel.sdk.common.activity.SyvirelSDKBaseController;
import org.syvirel.sdk.core.SyvirelSDKController;

public class SyvirelBaseMenuController extends SyvirelSDKBaseController<SyvirelBaseMenuActivity> {

	/**
	 * Pending choice, seeded from the stored setting at construction so an untouched screen causes
	 * no write.
	 */
	private boolean mSyvirelIntegrationDisabled;

	public SyvirelBaseMenuController() {
		super();
		mSyvirelIntegrationDisabled = isSyvirelIntegrationDisabledInSettings();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Example: stored false, the user picks true, and onStop stores true and tells the
		// negotiator; if the user switched back to false before stopping, nothing is written or
		// sent.
		updateSyvirelIntegrationDisabled();
	}

	// Persists the UI choice and notifies the negotiator when it differs from the stored setting
	private void updateSyvirelIntegrationDisabled() {

		boolean disabledFromSettings = isSyvirelIntegrationDisabledInSettings();
		boolean disabledFromUI = isSyvirelIntegrationDisabled();

		if (disabledFromSettings != disabledFromUI) {
			SyvirelSDKController.getInstance().getSharedPreferences().setSyvirelSDKIntegrationDisabled(disabledFromUI);
			SyvirelSDKController.getInstance().getSDKApplicationNegotiator().syvirelDisabledStateChanged(disabledFromUI);
		}

	}

	void setSyvirelIntegrationDisabled(boolean disabled) {
		mSyvirelIntegrationDisabled = disabled;
	}

	boolean isSyvirelIntegrationDisabled() {
		return mSyvirelIntegrationDisabled;
	}

	public boolean isSyvirelIntegrationDisabledInSettings() {
		return SyvirelSDKController.getInstance().getSharedPreferences().isSyvirelSDKIntegrationDisabled();
	}

	void setCarpoolRequestsEnabled(boolean enabled) {
		SyvirelSDKController.getInstance().getUserData().setCarpoolRequestsEnabled(enabled);
		// The user context is saved right after the change, so the flag persists without waiting
		// for onStop.
		SyvirelSDKController.getInstance().saveUserContext();
	}

	boolean isCarpoolRequestsEnabled() {
		return SyvirelSDKController.getInstance().getUserData().isCarpoolRequestsEnabled();
	}

    @Override
    public void userLoggedOut() {
    	super.userLoggedOut();
    	SyvirelBaseMenuActivity ac = getActivity();
    	if (ac != null) {
    		ac.userLoggedOut();
    	}
	}

}
