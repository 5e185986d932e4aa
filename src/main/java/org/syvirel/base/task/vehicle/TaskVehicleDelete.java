/*
 * Deletes the vehicle with the given ident by sending a DELETE to its path, with no body and no
 * response read, and announces the deletion by ident once the task succeeds.
 */
package org.syvirel.base.task.vehicle;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskVehicleDelete extends AbstractSyvirelAPITask<Void> {

	private static String URL = "/user/vehicles/%s.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Delete;

	private final String ident;

	public TaskVehicleDelete(TaskController pTaskController, String pIdent) {
		super(pTaskController);

		Assert.assertNotNull(pIdent);

		ident = pIdent;
	}

	@Override
	protected Void doExecute() throws Exception {

		StringBuilder url = getURLWithPath(String.format(URL, ident));

		execute(url.toString(), URLReqM, null, null, null);

		return null;
	}

	@Override
	protected void onSuccess(Void pResult) {
		super.onSuccess(pResult);

		// The task result is always null, so the stored ident, not pResult, tells the notifier
		// which vehicle went away.
		SyvirelBaseNotifier.vehicleDeleted(ident);
	}
}
