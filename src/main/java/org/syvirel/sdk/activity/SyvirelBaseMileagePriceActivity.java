package org.syvirel.sdk.activity;

import org.syvirel.base.exception.SyvirelAPIException;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseActivity;
import org.syvirel.sdk.core.SyvirelSDKController;

/**
 * Base screen for choosing whether the mileage price is the syvirel price. The flag is read and
 * written directly on the shared user data.
 */
public abstract class SyvirelBaseMileagePriceActivity extends SyvirelSDKBaseActivity<SyvirelBaseMileagePriceController> {

	@Override
    protected final SyvirelBaseMileagePriceController createController() {
		return new SyvirelBaseMileagePriceController();
	}


	@Override
	public final void dataBeingUpdated() {}

	@Override
	public final void dataUpdated() {}

	@Override
	public final void dataUpdateError(SyvirelAPIException e) {}

	@Override
	public final void dataUpdateError(Throwable e) {}

	protected boolean isSyvirelPrice() {
		return SyvirelSDKController.getInstance().getUserData().isMileagePriceIsSyvirelPrice();
	}

	protected void setSyvirelPrice(boolean syvirelPrice) {
		// Changes the user data only; saveUserContext is not called here.
		SyvirelSDKController.getInstance().getUserData().setMileagePriceIsSyvirelPrice(syvirelPrice);
	}

}
