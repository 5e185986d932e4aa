package org.syvirel.sdk.activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.syvirel.base.data.SyvirelRideBase;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.filter.SyvirelResourceFilter;
import org.syvirel.base.data.filter.SyvirelRideFilter;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.common.util.CommonDateUtils;
import org.syvirel.common.util.CommonLogger;
import org.syvirel.sdk.common.activity.SyvirelSDKBaseController;

public class SyvirelBaseRideOfferListController extends SyvirelSDKBaseController<SyvirelBaseRideOfferListActivity> {

	private Date mLowerDepartureBoundary;
	private Date mUpperDepartureBoundary;

    private List<SyvirelRideOffer> mRideOffers = null;

	// STANDARD METHODS

	@Override
	protected void doInitControls() {
		super.doInitControls();
		
		// Only offers departing within twelve hours before or after now
		mLowerDepartureBoundary = CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), -12*60*60);
		// Each bound reads the clock on its own. 12*60*60 is 43200 seconds on either side of now.
		mUpperDepartureBoundary = CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), 12*60*60);
		// The key has no ident; the filter set below decides which offers it covers.
		SyvirelResourceKey key = new SyvirelResourceKey(SyvirelElementType.RideOffer, null);
		SyvirelRideFilter filter = new SyvirelRideFilter();
		filter.setDepartingAfter(mLowerDepartureBoundary);
		filter.setDepartingBefore(mUpperDepartureBoundary);
		filter.setOnlyUnfinished(true);
		key.setFilter(new SyvirelResourceFilter(filter, null, null));
		setResourceKey(key);
	}
	
	@Override
	protected void doApplyData(SyvirelResourceKey key, Object value) {
		super.doApplyData(key, value);
		if (value == null || key == null) {
			CommonLogger.e(TAG, "Received null for key or key is null: " + key);
			return;
		}
		// Assign the data
		if (key.getElementType() == SyvirelElementType.RideOffer) {
			// The value is taken to be a list of offers for this element type.
			List<SyvirelRideOffer> rideOffers = (List<SyvirelRideOffer>)value;
            List<SyvirelRideOffer> validRideOffers = new ArrayList<SyvirelRideOffer>();
            for (SyvirelRideOffer rideOffer : rideOffers) {
                Date departureDate = rideOffer.getDepartureDate();
                // Offers are checked again here: inactive ones are dropped, and the bounds are
                // strict, so an offer departing exactly on a bound is left out. The bounds are
                // fixed when the controls are set up and do not move while the screen stays open.
                if (rideOffer.isActive() && mLowerDepartureBoundary.before(departureDate) && mUpperDepartureBoundary.after(departureDate)) {
                    validRideOffers.add(rideOffer);
                }
            }
            // Sorted by departure date before the list replaces the previous one.
            Collections.sort(validRideOffers, new SyvirelRideBase.DepartureDateComparator());
            mRideOffers = validRideOffers;
		}
    }

    List<SyvirelRideOffer> getRideOffers() {
        // Never null; before data arrives a new empty list is returned, otherwise the stored list
        // itself.
        return mRideOffers == null ? new ArrayList<SyvirelRideOffer>() : mRideOffers;
    }
}
