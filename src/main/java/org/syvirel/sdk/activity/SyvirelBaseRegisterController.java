/*
 * Validates registration data, runs the registration task and, on success, logs the new user in
 * through the shared SDK controller. One flag marks the whole flow as busy. It is set before
 * validation and cleared on invalid data, on a registration error, or when the following login
 * succeeds or fails. Outcomes reach the attached screen as registration failed, registered and
 * logged in, or registered but not logged in. Stopping the controller cancels a running
 * registration task.
 */
package org.syvirel.sdk.activity;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelLoginInfo;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.SyvirelUserRegistrationData;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.user.TaskUserRegister;
import org.syvirel.common.exception.ApplicationException;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseController;
import org.syvirel.sdk.core.SyvirelOAuthHelper;
import org.syvirel.sdk.core.SyvirelSDKController;
import org.syvirel.sdk.exception.SyvirelSDKError;

public class SyvirelBaseRegisterController extends SyvirelSDKBaseController<SyvirelBaseRegisterActivity> {

	private boolean mExecuting;

	private TaskUserRegister mTaskRegister;

	@Override
	protected void doApplyDataBegin() {
		super.doApplyDataBegin();
	}

	@Override
	protected void doApplyData(SyvirelResourceKey key, Object data) {
		super.doApplyData(key, data);

		if (data == null) {
			CommonLogger.e(TAG, "Received null for key " + key);
		}

	}

	@Override
	protected void doApplyDataEnd() {
		super.doApplyDataEnd();
	}

	boolean isExecuting() {
		return mExecuting;
	}

	public void performRegistration(final SyvirelUserRegistrationData data) {

		// A null argument fails with a JUnit assertion error before any state changes.
		Assert.assertNotNull(data);

		// A second call while busy throws instead of being ignored, so the caller sees the
		// rejection.
		if (mExecuting == true) {
			CommonLogger.w(TAG, "Already executing!");
			throw new ApplicationException(new SyvirelSDKError(SyvirelSDKError.ErrorCode.ErrorOperationStillBeingExecuted));
		}

		mExecuting = true;

		final SyvirelUserRegistrationData registrationData = data;

		String email = registrationData.getEmail();

		String password = registrationData.getPassword();
		String firstname = registrationData.getFirstname();
		String lastname = registrationData.getLastname();

		SyvirelLoginInfo syvirelLoginInfo = SyvirelOAuthHelper.getSplitUsernameAndServerInfo(email);
		SyvirelSDKController.getInstance().setServerName(syvirelLoginInfo.getServer());
		String username = syvirelLoginInfo.getUsername();

		if(firstname == null || firstname.length() < 2 || lastname == null || lastname.length() < 2
				|| username == null || username.length() == 0 || !username.contains("@")
				|| !username.substring(username.indexOf("@")).contains(".")
				|| password == null || password.length() < 6) {
			// The busy flag is cleared before throwing so a corrected retry is not rejected as
			// still running.
			mExecuting = false;
			CommonLogger.w(TAG, "Registration data fields are invalid!");
			throw new ApplicationException(new SyvirelSDKError(SyvirelSDKError.ErrorCode.ErrorRegistrationDataFieldsInvalid));
		}

		int resourceId = SyvirelSDKController.getInstance().getResourceIdHelper().getStringResourceId("syvirel_base_language");
		registrationData.setLanguage(SyvirelSDKController.getInstance().getApplication().getString(resourceId));

		// The email is replaced by the user name without its server part; the login after success
		// uses this value.
		registrationData.setEmail(username);

		this.mTaskRegister = new TaskUserRegister(this, registrationData) {

			@Override
			protected void onSuccess(Void result) {
				super.onSuccess(result);
				// The busy flag is left set here; userLoggedIn or userLoginFailed clears it once
				// the login ends.
				mTaskRegister = null;

				CommonLogger.e(TAG, "user registration successful: " + registrationData.getEmail());

				// Log the new user in right after a successful registration
				SyvirelSDKController.getInstance().performLogin(registrationData.getEmail(), registrationData.getPassword());

			}

			@Override
			protected void onError(Throwable error) {
				super.onError(error);
				mTaskRegister = null;
				mExecuting = false;

				CommonLogger.e(TAG, "user registration failed:" + registrationData.getEmail());

				SyvirelBaseRegisterActivity activity = SyvirelBaseRegisterController.this.getActivity();

				if (activity != null) {
					activity.userRegistrationFailed(error);
				}

			}

		};
		this.mTaskRegister.setShowLoadingScreen(false).execute();

	}

	@Override
	public void onStop() {
		super.onStop();
		cancelAllOperations();
	}

	@Override
	public void cancelAllOperations() {
		super.cancelAllOperations();
		if (this.mTaskRegister != null) {
			this.mTaskRegister.cancel(true);
			this.mTaskRegister = null;
		}
	}


    @Override
    public void userLoggedIn(SyvirelUserProfile userProfile) {
    	super.userLoggedIn(userProfile);
    	mExecuting = false;
    	SyvirelBaseRegisterActivity ac = getActivity();
    	if (ac != null) {
    		ac.userRegisteredAndLoggedIn(userProfile);
    	}
    }

	@Override
	public void userLoginFailed(Throwable t) {
		super.userLoginFailed(t);
		mExecuting = false;
		SyvirelBaseRegisterActivity ac = getActivity();
    	if (ac != null) {
    		ac.userRegisteredAndNotLoggedIn(t);
    	}
	}

}
