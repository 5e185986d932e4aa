/*
 * Fetches the user profiles listed under a ride offer's potential-matches path with a GET and
 * parses them into a list. Unlike the other offer tasks here, its path has no /user prefix. A 304
 * Not Modified reply returns null instead of a list.
 */
package org.syvirel.base.task.rideoffer;

import java.net.HttpURLConnection;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.data.SyvirelUserProfile;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideOfferGetPotentialPassengers extends AbstractSyvirelAPITask<List<SyvirelUserProfile>> {
	
	private static String URLPotentialPassengersGet = "/offers/%s/potential_matches.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get; 
	
	private final String ident;
	
	public TaskRideOfferGetPotentialPassengers(TaskController controller, String ident) {
		super(controller);
		
		// The ident is required because it is formatted into the path, so "9" gives
		// /offers/9/potential_matches.json.
		Assert.assertNotNull(ident);
		
		this.ident = ident;
	}

	@Override
	protected List<SyvirelUserProfile> doExecute() throws Exception {
		
		StringBuilder url = getURLWithPath(String.format(URLPotentialPassengersGet, this.ident));
		
		String responseStr = executeForString(url.toString(), URLReqM, null, null, null);
		// The response is parsed only when the status is not 304, since a not-modified reply is
		// returned as null.
		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			return getSerializationHelper().deserializeUserProfileArrayWithSection(responseStr);
		} else {
			return null;
		}
	}
	
	@Override
	protected void onSuccess(List<SyvirelUserProfile> result) {
		super.onSuccess(result);
		
		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			//TODO notify!
		}
	}
	
}
