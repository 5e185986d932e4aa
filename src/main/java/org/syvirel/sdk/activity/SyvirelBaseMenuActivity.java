/*
 * Menu screen base that shows and changes user settings: login state, the carpool request flag,
 * and whether the SDK integration is disabled. Most reads go to the shared SDK controller or its
 * user data. Settings writes go through the menu controller, which decides when they are stored.
 */
package org.syvirel.sdk.activity;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.control.core.SyvirelBaseControlContext;
import org.syvirel.sdk.SyvirelApplication;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseActivity;
import org.syvirel.sdk.core.SyvirelSDKController;

public abstract class SyvirelBaseMenuActivity extends SyvirelSDKBaseActivity<SyvirelBaseMenuController> {

	@Override
    protected final SyvirelBaseMenuController createController() {
		return new SyvirelBaseMenuController();
	}


	public abstract void userLoggedOut();


	@Override
	public final void dataBeingUpdated() {}

	@Override
	public final void dataUpdated() {}

	@Override
	public final void dataUpdateError(SyvirelAPIException e) {}

	@Override
	public final void dataUpdateError(Throwable e) {}

	/**
	 * Logged in only when the shared app state is exactly LoggedIn; any other state counts as
	 * logged out.
	 */
	protected boolean isUserLoggedIn() {
		SyvirelBaseControlContext.AppState appState = SyvirelSDKController.getInstance().getAppState();
		return appState == SyvirelBaseControlContext.AppState.LoggedIn;
	}

	protected boolean isCarpoolRequestsEnabled() {
		return getController().isCarpoolRequestsEnabled();
	}

	protected void setCarpoolRequestsEnabled(boolean enabled) {
		getController().setCarpoolRequestsEnabled(enabled);
	}

	protected boolean isSyvirelAppInstalled() {
		return SyvirelApplication.isSyvirelAppInstalled(this);
	}

	/**
	 * Reads the stored setting, not the pending choice. A value passed to
	 * setSyvirelIntegrationDisabled shows here only after the controller has persisted it in onStop.
	 */
	protected boolean isSyvirelIntegrationDisabled() {
		return getController().isSyvirelIntegrationDisabledInSettings();
	}

	/**
	 * Only records the pending choice in the controller; the choice is stored when the controller
	 * stops.
	 */
	protected void setSyvirelIntegrationDisabled(boolean disabled) {
		getController().setSyvirelIntegrationDisabled(disabled);
	}

	/**
	 * Reads the profile straight from the shared user data, with no login check first.
	 */
	protected SyvirelUserProfile getLoggedInUser() {
		return SyvirelSDKController.getInstance().getUserData().getProfile();
	}

	protected void performLogout() {
		SyvirelSDKController.getInstance().performLogout();
	}

}
