/*
 * Relays the SDK's login-state events to the attached login screen, running the base handling
 * first and skipping the screen when none is attached.
 */
package org.syvirel.sdk.activity;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseController;

public class SyvirelBaseLoginController extends SyvirelSDKBaseController<SyvirelBaseLoginActivity> {

	@Override
	protected void doApplyDataBegin() {
		super.doApplyDataBegin();
	}

	@Override
	protected void doApplyData(SyvirelResourceKey key, Object data) {
		super.doApplyData(key, data);

		// A null value is only logged; it has still been passed to the base handling above.
		if (data == null) {
			CommonLogger.e(TAG, "Received null for key " + key);
		}

	}

	@Override
	protected void doApplyDataEnd() {
		super.doApplyDataEnd();
	}



    @Override
    public void userLoggedIn(SyvirelUserProfile userProfile) {
    	super.userLoggedIn(userProfile);
    	SyvirelBaseLoginActivity ac = getActivity();
    	if (ac != null) {
    		ac.userLoggedIn(userProfile);
    	}
    }

    @Override
    public void userReLoggedIn(SyvirelUserProfile userProfile) {
    	// A re-login is reported to the screen the same way as a first login, through
    	// userLoggedIn.
    	super.userReLoggedIn(userProfile);
    	SyvirelBaseLoginActivity ac = getActivity();
    	if (ac != null) {
    		ac.userLoggedIn(userProfile);
    	}
    }

	@Override
	public void userLoggedOut() {
    	super.userLoggedOut();
    	SyvirelBaseLoginActivity ac = getActivity();
    	if (ac != null) {
    		ac.userLoggedOut();
    	}
	}

	@Override
	public void userLoginFailed(Throwable t) {
		super.userLoginFailed(t);
    	SyvirelBaseLoginActivity ac = getActivity();
    	if (ac != null) {
    		ac.userLoginFailed(t);
    	}
	}

}
