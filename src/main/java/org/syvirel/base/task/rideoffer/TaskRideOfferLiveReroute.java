/*
 * Replaces a ride offer's route by sending a PUT with a serialized waypoint list to its reroute
 * path, then reports the RideOffer resource for that ident as modified. Only the ident is checked
 * for null, and the waypoint list goes to the serializer as given.
 */
package org.syvirel.base.task.rideoffer;

import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelWaypoint;
import org.syvirel.base.data.types.SyvirelElementType;
import org.syvirel.base.data.update.SyvirelResourceKey;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideOfferLiveReroute extends AbstractSyvirelAPITask<Void> {

	private static String URLRideOfferReroute = "/user/offers/%s/reroute.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Put;

	private final String ident;
	/**
	 * This holds the caller's list itself, not a copy, so any change made to that list before
	 * doExecute serializes it ends up in the request body.
	 */
	private final List<SyvirelWaypoint> object;

	public TaskRideOfferLiveReroute(TaskController controller, String ident, List<SyvirelWaypoint> object) {
		super(controller);

		Assert.assertNotNull(ident);

		this.ident = ident;
		this.object = object;
	}

	@Override
	protected Void doExecute() throws Exception {
		StringBuilder urlBuilder = getURLWithPath(String.format(URLRideOfferReroute, this.ident));
		String body = getSerializationHelper().serializeWaypointArrayWithSection(object);

		execute(urlBuilder.toString(), URLReqM, null, null, body);

		return null;
	}

	@Override
	protected void onSuccess(Void result) {
		super.onSuccess(result);
		SyvirelBaseNotifier.resourceWasModified(new SyvirelResourceKey(SyvirelElementType.RideOffer, ident));
	}
}
