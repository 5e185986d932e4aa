/*
 * Fetches one vehicle by ident with a GET, turns the body into the task result and announces it as
 * modified on success. A 304 Not Modified reply is handled in both methods: nothing is parsed, the
 * result is null and no notification fires.
 */
package org.syvirel.base.task.vehicle;

import java.net.HttpURLConnection;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskVehicleGet extends AbstractSyvirelAPITask<SyvirelVehicle> {

	private static String URL = "/user/vehicles/%s.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;

	private final String ident;

	public TaskVehicleGet(TaskController pTaskController, String pIdent) {
		super(pTaskController);

		Assert.assertNotNull(pIdent);

		ident = pIdent;
	}

	@Override
	protected SyvirelVehicle doExecute() throws Exception {

		StringBuilder url = getURLWithPath(String.format(URL, ident));

		String result = executeForString(url.toString(), URLReqM, null, null, null);

		// The status of the last exchange is read after the call. For example, 200 leads to
		// parsing, while 304 leads to returning null.
		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			return getSerializationHelper().deserializeVehicleWithSection(result);
		}

		// 304 - Data not modified
		return null;
	}

	@Override
	protected void onSuccess(SyvirelVehicle pResult) {
		super.onSuccess(pResult);

		// The status is checked again here so that the null result of a 304 is never passed to the
		// notifier.
		if(getServerResult().getHttpCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
			SyvirelBaseNotifier.vehicleModified(pResult);
		}
	}
}
