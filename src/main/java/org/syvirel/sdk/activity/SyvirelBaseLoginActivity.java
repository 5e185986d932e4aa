/*
 * Starts login and logout on the shared SDK controller and builds the username shown to prefill
 * the login form.
 */
package org.syvirel.sdk.activity;

import org.syvirel.base.data.SyvirelLoginInfo;
import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.common.exception.CommonError;
import org.syvirel.common.exception.TechnicalException;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseActivity;
import org.syvirel.sdk.core.SyvirelOAuthHelper;
import org.syvirel.sdk.core.SyvirelSDKController;

/**
 * Base login screen. SyvirelBaseLoginController forwards login, re-login, logout and failure events
 * to the abstract callbacks here.
 */
public abstract class SyvirelBaseLoginActivity extends SyvirelSDKBaseActivity<SyvirelBaseLoginController> {


	@Override
    protected final SyvirelBaseLoginController createController() {
		return new SyvirelBaseLoginController();
	}

	public abstract void userLoggedIn(SyvirelUserProfile userProfile);

	public abstract void userLoginFailed(Throwable t);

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
	 * The input may carry a server name along with the user name; it is split, and the server is
	 * set on the shared controller before the login call.
	 */
	public void performLogin(String usernameinput, String passwordinput) {

		if (usernameinput != null && passwordinput != null) {

			SyvirelLoginInfo loginInfo = SyvirelOAuthHelper.getSplitUsernameAndServerInfo(usernameinput);
			String username = loginInfo.getUsername();
			SyvirelSDKController.getInstance().setServerName(loginInfo.getServer());
			SyvirelSDKController.getInstance().performLogin(username, passwordinput);

		} else {

			CommonLogger.w(TAG, "Username or password null!");

			// With a missing input, the failure is posted to the shared handler with no delay
			// rather than called directly, so userLoginFailed runs after performLogin has
			// returned.
			final SyvirelSDKController syvirelController = SyvirelSDKController.getInstance();
			syvirelController.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					userLoginFailed(new TechnicalException(new CommonError(CommonError.ErrorCode.ErrorParameterNull)));
				}

			}, 0);

		}

	}

	public void performLogout() {
		SyvirelSDKController.getInstance().performLogout();
	}

	protected String getDefaultUsername() {

		StringBuilder sb = new StringBuilder();

		// The default server is left out; other servers are prefixed with their name and a separator
		String serverName = SyvirelSDKController.getInstance().getServerName();
		if (serverName != null && !"rideshare.example".equalsIgnoreCase(serverName)) {
			sb.append(serverName);
			sb.append("#$#");
		}

		SyvirelUserProfile userProfile = SyvirelSDKController.getInstance().getUserData().getProfile();
		if (userProfile != null) {
			sb.append(userProfile.getEmail());
		}

		return sb.toString();

	}

}
