/*
 * Fetches the vehicle list of another user, whose id fills the path, and announces each vehicle as
 * modified once the task succeeds. As in the single-vehicle fetch, a 304 Not Modified reply yields
 * a null list and suppresses every notification, so onSuccess checks the status code before
 * looping.
 */
package org.syvirel.base.task.vehicle;

import java.net.HttpURLConnection;
import java.util.List;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskVehicleGetForeign extends AbstractSyvirelAPITask<List<SyvirelVehicle>> {

	private static String URL = "/users/%s/vehicles.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

	private final String mUserId;

	public TaskVehicleGetForeign(TaskController pTaskController, String pUserId) {
		super(pTaskController);

		Assert.assertNotNull(pUserId);

		mUserId = pUserId;
	}

	@Override
	protected List<SyvirelVehicle> doExecute() throws Exception {

		// For user id "7" the path becomes "/users/7/vehicles.json", which differs from the
		// own-vehicles path under "/user".
		StringBuilder url = getURLWithPath(String.format(URL, mUserId));

		String result = executeForString(url.toString(), URLReqM, null, null, null);

		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			return getSerializationHelper().deserializeVehicleArrayWithSection(result);
		}

		// 304 - Data not modified
		return null;
	}

	@Override
	protected void onSuccess(List<SyvirelVehicle> pResult) {
		super.onSuccess(pResult);

		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			// There is one vehicleModified call per vehicle, and an empty list fires none.
			for(SyvirelVehicle dto : pResult) {
				SyvirelBaseNotifier.vehicleModified(dto);
			}
		}
	}
}
