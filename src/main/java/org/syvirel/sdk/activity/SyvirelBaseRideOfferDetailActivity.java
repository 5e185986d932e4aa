/*
 * Base ride offer detail screen that takes a ride id from its launch intent and hands it to the
 * controller. It then exposes the offer, its negotiated passengers and navigation through that
 * controller.
 */
package org.syvirel.sdk.activity;

import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.syvirel.base.data.SyvirelRideMatch;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.types.SyvirelRideMatchCategory;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseActivity;
import org.syvirel.sdk.core.SyvirelSDKController;

public abstract class SyvirelBaseRideOfferDetailActivity extends SyvirelSDKBaseActivity<SyvirelBaseRideOfferDetailController>{

    /**
     * Intent extra key under which callers pass the ride id as a string.
     */
    public static final String INTENT_EXTRA_RIDE_ID = "INTENT_EXTRA_RIDE_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String rideId = getIntent().getStringExtra(INTENT_EXTRA_RIDE_ID);

        // Without a ride id the screen shows an error toast and closes; the return keeps setRideId
        // from running on a finishing screen.
        if (rideId == null) {
            Toast.makeText(this, SyvirelSDKController.getInstance().getResourceIdHelper().getStringResourceId("syvirel_sdk_internal_error_ride_id_not_given"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        getController().setRideId(rideId);

    }

    @Override
    protected final SyvirelBaseRideOfferDetailController createController() {
        return new SyvirelBaseRideOfferDetailController();
    }

    protected String getRideOfferIdent() {
        return getController().getRideOfferIdent();
    }

    protected SyvirelRideOffer getRideOffer() {
        return getController().getRideOffer();
    }

    protected List<SyvirelRideMatch> getPassengers() {
        SyvirelRideOffer rideOffer = getRideOffer();
        // With no offer loaded, a new empty list is returned instead of null.
        if (rideOffer == null) {
            return new ArrayList<SyvirelRideMatch>();
        }
        return rideOffer.getRideMatches(SyvirelRideMatchCategory.Negotiated);
    }

    protected void skipPassengerWaypoints(SyvirelRideMatch match, boolean skip) {
        getController().skipPassengerWaypoints(match, skip);
    }

    protected boolean isPassengerWaypointsBeingSkipped(SyvirelRideMatch match) {
        return getController().isPassengerWaypointsBeingSkipped(match);
    }

    protected void performStartNavigation() {
        getController().performStartNavigation();
    }

}
