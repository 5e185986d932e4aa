/*
 * Fetches one ride offer by ident with a GET and parses it, then stamps it with the fetch date
 * taken from the server result. A 304 Not Modified reply yields null and sends no notification.
 * Any other successful reply reports the offer as modified.
 */
package org.syvirel.base.task.rideoffer;

import java.net.HttpURLConnection;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideOfferGet extends AbstractSyvirelAPITask<SyvirelRideOffer> {
	
	private static String URLRideOfferGetOffer = "/user/offers/%s.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get; 
	
	private final String ident;
	
	public TaskRideOfferGet(TaskController controller, String ident) {
		super(controller);
		
		Assert.assertNotNull(ident);
		
		this.ident = ident;
	}

	@Override
	protected SyvirelRideOffer doExecute() throws Exception {
		// This stays null when the server answers 304, and the task then returns it as null.
		SyvirelRideOffer result = null;
		
		StringBuilder url = getURLWithPath(String.format(URLRideOfferGetOffer, this.ident));
		
		String responseStr = executeForString(url.toString(), URLReqM, null, null, null);
		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			result = getSerializationHelper().deserializeRideOfferWithSection(responseStr, false);
			// The fetch date comes from the same server result that produced the response string.
			result.setFetchDate(getServerResult().getFetchDate());
		}
		
		return result;
	}
	
	@Override
	protected void onSuccess(SyvirelRideOffer result) {
		super.onSuccess(result);
		
		// The status is checked here instead of the result, so the 304 case never passes null to
		// the notifier.
		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			SyvirelBaseNotifier.rideOfferModified(result, false);
		}
	}
	
}
