/*
 * Controller for the registration success screen that only adds logging of null values in the base
 * data-apply step.
 */
package org.syvirel.sdk.activity;

import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseController;

public class SyvirelBaseRegisterSuccessController extends SyvirelSDKBaseController<SyvirelBaseRegisterSuccessActivity> {

	@Override
	protected void doApplyDataBegin() {
		super.doApplyDataBegin();
	}

	@Override
	protected void doApplyData(SyvirelResourceKey key, Object data) {
		super.doApplyData(key, data);

		// Null data is logged but has already been handed to the base handling.
		if (data == null) {
			CommonLogger.e(TAG, "Received null for key " + key);
		}

	}

	@Override
	protected void doApplyDataEnd() {
		super.doApplyDataEnd();
	}

}
