/*
 * Sends one vehicle to the server, either as a new entry (a POST to the collection path) or as a
 * change to an existing entry (a PUT to a path built from its ident), with the constructor flag
 * choosing which. doExecute serializes the vehicle, sends it and deserializes the returned body
 * into the task result. onSuccess passes that result to the notifier and uses the same flag to
 * decide which events fire.
 */
package org.syvirel.base.task.vehicle;

import java.net.HttpURLConnection;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelVehicle;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskVehicleCreateOrUpdate extends AbstractSyvirelAPITask<SyvirelVehicle> {

	private static String URLVehicleCreate = "/user/vehicles.json";
	private static HTTPRequestMethod URLCreateReqM = HTTPRequestMethod.Post;

	private static String URLVehicleUpdate = "/user/vehicles/%s.json";
	private static HTTPRequestMethod URLUpdateReqM = HTTPRequestMethod.Put;

	private final SyvirelVehicle object;
	private final boolean create;

	public TaskVehicleCreateOrUpdate(TaskController pTaskController, SyvirelVehicle pObject, boolean pCreate) {
		super(pTaskController);

		Assert.assertNotNull(pObject);

		object = pObject;
		create = pCreate;
	}

	@Override
	protected SyvirelVehicle doExecute() throws Exception {

		String url;
		HTTPRequestMethod method;
		String jsonResult;

		if(create) {
			url = URLVehicleCreate;
			method = URLCreateReqM;
		}
		else {
			// The ident fills the %s, so ident "42" gives "/user/vehicles/42.json".
			url = String.format(URLVehicleUpdate, object.getIdent());
			method = URLUpdateReqM;
		}

		StringBuilder _url = getURLWithPath(url);
		String json = getSerializationHelper().serializeVehicleWithSection(object);

		if(create) {
			// Only creation replaces the acceptable status codes with 201 Created; updates keep
			// the task's default set.
			clearAcceptableHTTPCodes();
			addAcceptableHTTPCode(HttpURLConnection.HTTP_CREATED);
		}

		jsonResult = executeForString(_url.toString(), method, null, null, json);

		return getSerializationHelper().deserializeVehicleWithSection(jsonResult);
	}

	@Override
	protected void onSuccess(SyvirelVehicle pResult) {
		super.onSuccess(pResult);

		if(create) {
			SyvirelBaseNotifier.vehicleCreated(pResult);
		}
		else {
			// An update fires both the updated and the modified events, while a creation fires
			// only the created event.
			SyvirelBaseNotifier.vehicleUpdated(pResult);
			SyvirelBaseNotifier.vehicleModified(pResult);
		}
	}
}
