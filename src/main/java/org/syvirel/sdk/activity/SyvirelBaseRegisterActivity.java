/*
 * Base registration screen that passes requests and the busy state to its controller. It receives
 * three outcomes: registered and logged in, registered but login failed, or registration failed.
 */
package org.syvirel.sdk.activity;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelUserRegistrationData;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseActivity;

public abstract class SyvirelBaseRegisterActivity extends SyvirelSDKBaseActivity<SyvirelBaseRegisterController> {

	@Override
    protected final SyvirelBaseRegisterController createController() {
		return new SyvirelBaseRegisterController();
	}


	public abstract void userRegisteredAndLoggedIn(SyvirelUserProfile userProfile);

	public abstract void userRegisteredAndNotLoggedIn(Throwable t);

	public abstract void userRegistrationFailed(Throwable t);

	protected boolean isExecuting() {
		return getController().isExecuting();
	}

	/**
	 * Can throw ApplicationException from the controller when a registration is already running or
	 * the fields fail its checks.
	 */
	protected void performRegistration(SyvirelUserRegistrationData registrationData) {
		getController().performRegistration(registrationData);
	}

	@Override
	public final void dataBeingUpdated() {}

	@Override
	public final void dataUpdated() {}

	@Override
	public final void dataUpdateError(SyvirelAPIException e) {}

	@Override
	public final void dataUpdateError(Throwable e) {}

}
