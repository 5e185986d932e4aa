package org.syvirel.sdk.activity;

import java.util.List;

import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseActivity;

public abstract class SyvirelBaseRideOfferListActivity extends SyvirelSDKBaseActivity<SyvirelBaseRideOfferListController> {

	@Override
	protected final SyvirelBaseRideOfferListController createController() {
		return new SyvirelBaseRideOfferListController();
	}

	/**
	 * Never null; before any offers arrive this is an empty list.
	 */
	protected List<SyvirelRideOffer> getRideOffers() {
        return getController().getRideOffers();
    }

}
