/*
 * Discards a ride offer by sending a PUT to its discard path, and can carry an update behavior in
 * the body. The body is an otherwise empty offer that holds only that behavior and is serialized
 * like a full offer; without a behavior the body is the empty string. After success the ident is
 * passed on as a discarded offer.
 */
package org.syvirel.base.task.rideoffer;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.types.SyvirelRideUpdateBehavior;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideOfferDiscard extends AbstractSyvirelAPITask<Void> {
	
	private static String URLRideOfferDiscard = "/user/offers/%s/discard.json";
	private static final HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;
	
	private final String ident;
	/**
	 * This is null when the two-argument constructor is used, and the three-argument constructor
	 * requires it to be non-null.
	 */
	private final SyvirelRideUpdateBehavior updateBehavior;
	
	public TaskRideOfferDiscard(TaskController controller, String ident) {
		super(controller);
		
		Assert.assertNotNull(ident);
		
		this.ident = ident;
		this.updateBehavior = null;
	}
	
	public TaskRideOfferDiscard(TaskController controller, String ident, SyvirelRideUpdateBehavior updateBehavior) {
		super(controller);
		
		Assert.assertNotNull(ident);
		Assert.assertNotNull(updateBehavior);
		
		this.ident = ident;
		this.updateBehavior = updateBehavior;
	}

	@Override
	protected Void doExecute() throws Exception {
		StringBuilder url = getURLWithPath(String.format(URLRideOfferDiscard, this.ident));
		// The body starts as the empty string, not null, so doExecute passes a body string even
		// when no behavior is set.
		String body = "";
		
		//Add update behavior to body
		if (updateBehavior != null) {
			// A blank offer carries the behavior so the existing offer serializer can produce the
			// body.
			SyvirelRideOffer syvirelRideOffer = new SyvirelRideOffer();
			syvirelRideOffer.setUpdateBehavior(updateBehavior);
			body = getSerializationHelper().serializeRideOfferWithSection(syvirelRideOffer);
		}
		execute(url.toString(), URLReqM, null, null, body);
		
		return null;
	}
	
	@Override
	protected void onSuccess(Void result) {
		super.onSuccess(result);
		
		SyvirelBaseNotifier.rideOfferDiscarded(this.ident);
	}
	
}
