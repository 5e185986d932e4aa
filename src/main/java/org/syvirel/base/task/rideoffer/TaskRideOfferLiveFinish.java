/*
 * Marks a ride offer as finished by sending a PUT without a body to its finish path, for example
 * /user/offers/5/finish.json for ident "5". On success it reports the RideOffer resource with that
 * ident as modified and returns no data.
 */
package org.syvirel.base.task.rideoffer;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideOfferLiveFinish extends AbstractSyvirelAPITask<Void> {
	
	private static String URLRideOfferFinish = "/user/offers/%s/finish.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;
	
	private final String ident;
	
	public TaskRideOfferLiveFinish(TaskController controller, String ident) {
		super(controller);
		
		// A null ident is rejected here; otherwise String.format would write it into the path as
		// the text "null".
		Assert.assertNotNull(ident);
		
		this.ident = ident;
	}

	@Override
	protected Void doExecute() throws Exception {
		execute(getURLWithPath(String.format(URLRideOfferFinish, this.ident)).toString(), URLReqM, null, null, null);
		
		return null;
	}
	
	@Override
	protected void onSuccess(Void result) {
		super.onSuccess(result);
		
		SyvirelBaseNotifier.resourceWasModified(new SyvirelResourceKey(SyvirelElementType.RideOffer, this.ident));
	}
}
