/*
 * Uploads a ride offer's current position with a PUT to the same current-position path that
 * TaskRideOfferLiveGetCurrentPos reads with a GET. It sends the position serialized with its
 * section. On success it reports the RideOffer resource with that ident as modified, and both the
 * ident and the position are required at construction.
 */
package org.syvirel.base.task.rideoffer;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelGeoPos;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideOfferLiveSetCurrentPos extends AbstractSyvirelAPITask<Void> {
	
	private static String URLRideOfferSetCurrentPos = "/user/offers/%s/current_position.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put; 
	
	private final String ident;
	private final SyvirelGeoPos object;
	
	public TaskRideOfferLiveSetCurrentPos(TaskController controller, String ident, SyvirelGeoPos object) {
		super(controller);
		
		Assert.assertNotNull(ident);
		Assert.assertNotNull(object);
		
		this.ident = ident;
		this.object = object;
	}

	@Override
	protected Void doExecute() throws Exception {
		StringBuilder url = getURLWithPath(String.format(URLRideOfferSetCurrentPos, this.ident));
		// The position is serialized when the task executes, so the body reflects the object's
		// state at that moment, not at construction.
		String body = getSerializationHelper().serializeGeoPosWithSection(object);
		
		execute(url.toString(), URLReqM, null, null, body);
		
		return null;
	}
	
	@Override
	protected void onSuccess(Void result) {
		super.onSuccess(result);
		
		SyvirelBaseNotifier.resourceWasModified(new SyvirelResourceKey(SyvirelElementType.RideOffer, this.ident));
	}
}
