/*
 * Reads a ride offer's current geographic position with a GET to its current-position path and
 * parses the reply into a position. A 304 Not Modified reply returns null. On any other successful
 * reply the RideOffer resource for the ident is reported as modified, so the read is signalled as
 * a change to the offer itself.
 */
package org.syvirel.base.task.rideoffer;

import java.net.HttpURLConnection;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelGeoPos;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideOfferLiveGetCurrentPos extends AbstractSyvirelAPITask<SyvirelGeoPos> {
	
	private static String URLRideOfferGetCurrentPos = "/user/offers/%s/current_position.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get; 
	
	private final String ident;
	
	public TaskRideOfferLiveGetCurrentPos(TaskController controller, String ident) {
		super(controller);
		
		Assert.assertNotNull(ident);
		
		this.ident = ident;
	}

	@Override
	protected SyvirelGeoPos doExecute() throws Exception {
		
		StringBuilder url = getURLWithPath(String.format(URLRideOfferGetCurrentPos, this.ident));
		
		String responseStr = executeForString(url.toString(), URLReqM, null, null, null);
		// Only a reply other than 304 carries a body to parse.
		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			return getSerializationHelper().deserializeGeoPosWithSection(responseStr);
		} else {
			return null;
		}
	}
	
	@Override
	protected void onSuccess(SyvirelGeoPos result) {
		super.onSuccess(result);
		
		// The 304 case sends no notification, which matches the null result from doExecute.
		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			SyvirelBaseNotifier.resourceWasModified(new SyvirelResourceKey(SyvirelElementType.RideOffer, this.ident));
		}
	}
}
