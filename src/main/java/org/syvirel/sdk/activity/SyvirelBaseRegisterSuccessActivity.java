/*
 * Base screen shown after registration; it adds nothing beyond keeping the generic data callbacks
 * final and empty.
 */
package org.syvirel.sdk.activity;

import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseActivity;

public abstract class SyvirelBaseRegisterSuccessActivity extends SyvirelSDKBaseActivity<SyvirelBaseRegisterSuccessController> {

	@Override
    protected final SyvirelBaseRegisterSuccessController createController() {
		return new SyvirelBaseRegisterSuccessController();
	}


	/**
	 * Final, so subclasses cannot react to generic data updates.
	 */
	@Override
	public final void dataBeingUpdated() {}

	@Override
	public final void dataUpdated() {}

	@Override
	public final void dataUpdateError(SyvirelAPIException e) {}

	@Override
	public final void dataUpdateError(Throwable e) {}

}
