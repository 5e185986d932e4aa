/*
 * Fetches the current user's vehicle list from a fixed path, needing nothing beyond the
 * controller, and announces each vehicle as modified after success. A 304 Not Modified reply gives
 * a null result and no notifications.
 */
package org.syvirel.base.task.vehicle;

import java.net.HttpURLConnection;
import java.util.List;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskVehicleGetOwn extends AbstractSyvirelAPITask<List<SyvirelVehicle>> {

	private static String URL = "/user/vehicles.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

	public TaskVehicleGetOwn(TaskController pTaskController) {
		super(pTaskController);
	}

	@Override
	protected List<SyvirelVehicle> doExecute() throws Exception {

		StringBuilder url = getURLWithPath(URL);

		String result = executeForString(url.toString(), URLReqM, null, null, null);

		// Any status other than 304 that reaches this check is parsed as a vehicle array.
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
			// The loop is skipped on 304, where pResult is null and iterating it would throw.
			for(SyvirelVehicle dto : pResult) {
				SyvirelBaseNotifier.vehicleModified(dto);
			}
		}
	}
}
