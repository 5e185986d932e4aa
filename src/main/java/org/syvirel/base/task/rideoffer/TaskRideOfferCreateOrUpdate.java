/*
 * Creates a ride offer with a POST to the offers collection, or updates an existing one with a PUT
 * to its own path. It sends the offer serialized with its section and returns the offer parsed
 * from the server's reply. The create flag set at construction decides the path, the method, the
 * accepted status and which notifications fire on success.
 */
package org.syvirel.base.task.rideoffer;

import java.net.HttpURLConnection;

import junit.framework.Assert;

import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideOfferCreateOrUpdate extends AbstractSyvirelAPITask<SyvirelRideOffer> {
	
	private static String URLRideOfferCreate = "/user/offers.json";
	private static String URLRideOfferUpdate = "/user/offers/%s.json";
	private static HTTPRequestMethod URLCreateReqM = HTTPRequestMethod.Post; 
	private static HTTPRequestMethod URLUpdateReqM = HTTPRequestMethod.Put; 
	
	private final SyvirelRideOffer object;
	private final boolean create;
	
	public TaskRideOfferCreateOrUpdate(TaskController controller, SyvirelRideOffer object, boolean create) {
		super(controller);
		
		Assert.assertNotNull(object);
		
		this.object = object;
		this.create = create;
	}

	@Override
	protected SyvirelRideOffer doExecute() throws Exception {
		String path;
		HTTPRequestMethod reqM;
		
		if(create) {
			path = URLRideOfferCreate;
			reqM = URLCreateReqM;
			// A new offer with no version is sent with version 0, and a version that is already
			// set is kept; updates leave the version untouched.
			if(object.getVersion() == null) object.setVersion(0);
		} else {
			// Updates address the offer by its ident, so ident "7" gives /user/offers/7.json.
			path = String.format(URLRideOfferUpdate, object.getIdent());
			reqM = URLUpdateReqM;
		}
		
		StringBuilder url = getURLWithPath(path);
		
		String body = getSerializationHelper().serializeRideOfferWithSection(object);
		
		if(create) {
			// The clear must come before the add, so that 201 Created is the only code in the
			// accepted list for a create.
			clearAcceptableHTTPCodes();
			addAcceptableHTTPCode(HttpURLConnection.HTTP_CREATED);
		}
		
		String responseStr = executeForString(url.toString(), reqM, null, null, body);
		// The returned offer is a fresh object parsed from the reply, not the object that was
		// sent.
		return getSerializationHelper().deserializeRideOfferWithSection(responseStr, false);
	}
	
	@Override
	protected void onSuccess(SyvirelRideOffer result) {
		super.onSuccess(result);
		
		// A create raises only the created notification, while an update raises both the updated
		// and the modified notifications, with false as the second argument.
		if(create) {
			SyvirelBaseNotifier.rideOfferCreated(result);
		} else {
			SyvirelBaseNotifier.rideOfferUpdated(result);
			SyvirelBaseNotifier.rideOfferModified(result, false);
		}
	}
	
}
