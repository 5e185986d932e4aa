/*
 * Starts a ride offer by sending a PUT without a body to its start path, built by formatting the
 * ident into /user/offers/%s/start.json. Success reports the RideOffer resource for that ident as
 * modified, and the task itself returns nothing.
 */
package org.syvirel.base.task.rideoffer;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideOfferLiveStart extends AbstractSyvirelAPITask<Void> {
	
	private static String URLRideOfferStart = "/user/offers/%s/start.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;
	
	private final String ident;
	
	public TaskRideOfferLiveStart(TaskController controller, String ident) {
		super(controller);
		
		Assert.assertNotNull(ident);
		
		this.ident = ident;
	}

	@Override
	protected Void doExecute() throws Exception {
		execute(getURLWithPath(String.format(URLRideOfferStart, this.ident)).toString(), URLReqM, null, null, null);
		return null;
	}
	
	@Override
	protected void onSuccess(Void result) {
		super.onSuccess(result);
		
		// The notification uses the ident given at construction, because the PUT returns no offer
		// that could be reported.
		SyvirelBaseNotifier.resourceWasModified(new SyvirelResourceKey(SyvirelElementType.RideOffer, this.ident));
	}
}
