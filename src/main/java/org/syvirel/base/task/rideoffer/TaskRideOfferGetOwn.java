/*
 * Lists the user's own ride offers with a GET to the offers collection. The request can be
 * narrowed by an optional filter and capped by an optional element count, both added to the URL.
 * Each parsed offer is stamped with the server result's fetch date, and on success each one raises
 * a modified notification with true as the second argument. A 304 reply yields a null list and no
 * notifications.
 */
package org.syvirel.base.task.rideoffer;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.filter.SyvirelRideFilter;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideOfferGetOwn extends AbstractSyvirelAPITask<List<SyvirelRideOffer>> {
	
	private static String URLRideOfferGetOwnOffers = "/user/offers.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get; 
	
	/**
	 * Both fields are null when the controller-only constructor is used, and the other constructor
	 * checks neither field, so it also accepts nulls.
	 */
	private final SyvirelRideFilter rideFilter;
	private final Integer numElements;
	
	public TaskRideOfferGetOwn(TaskController controller) {
		super(controller);
		
		this.rideFilter = null;
		this.numElements = null;
	}
	
	public TaskRideOfferGetOwn(TaskController controller, SyvirelRideFilter rideFilter, Integer numElements) {
		super(controller);
		
		this.rideFilter = rideFilter;
		this.numElements = numElements;
	}
	
	@Override
	protected List<SyvirelRideOffer> doExecute() throws Exception {
		List<SyvirelRideOffer> result = null;
		
		StringBuilder url = getURLWithPath(URLRideOfferGetOwnOffers);
		// The filter is appended before the pagination, so whatever it adds comes before what the
		// pagination step adds.
		appendFilterToUrl(url, rideFilter);
		// Only the element count is supplied here, and the first pagination argument is always
		// null.
		appendPaginationToUrl(url, null, numElements);
		
		String responseStr = executeForString(url.toString(), URLReqM, null, null, null);
		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			result = getSerializationHelper().deserializeRideOfferArrayWithSection(responseStr);
			
			// All offers from one reply get the same fetch date.
			for (SyvirelRideOffer ride : result) {
				ride.setFetchDate(getServerResult().getFetchDate());
			}
		}
		return result;
	}
	
	@Override
	protected void onSuccess(List<SyvirelRideOffer> result) {
		super.onSuccess(result);

		// This repeats the 304 test from doExecute, where the result stays null; without the test
		// the loop would throw on that null list.
		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			for (SyvirelRideOffer ride : result) {
				SyvirelBaseNotifier.rideOfferModified(ride, true);
			}
		}
	}
	
}
