/*
 * Fetches the ride schedule from the fixed path /user/contacts/schedule.json with a GET request,
 * then reports each received ride to SyvirelBaseNotifier. doExecute returns null when the server
 * answers 304 Not Modified. onSuccess repeats the same status check, so that null is never
 * iterated.
 */
package org.syvirel.base.task.schedule.ride;

import java.util.List;

import org.apache.http.HttpStatus;
import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideBase;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideSchedulesGetForContacts extends AbstractSyvirelAPITask<List<SyvirelRideBase>> {

	private static String URLRideSchedulesGet = "/user/contacts/schedule.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
	
	public TaskRideSchedulesGetForContacts(TaskController _ctrl) {
		super(_ctrl);
	}

	@Override
	protected List<SyvirelRideBase> doExecute() throws Exception {
		String result = executeForString(getURLWithPath(URLRideSchedulesGet).toString(), URLReqM, null, null, null);
		// A 304 reply carries no new body, so deserializing is skipped and null marks the schedule
		// as unchanged.
		if (getServerResult().getHttpCode() != HttpStatus.SC_NOT_MODIFIED) {
			List<SyvirelRideBase> list = getSerializationHelper().deserializeRideBaseArrayWithSection(result, false);
			return list;
		} else {
			return null;
		}
	}
	
	@Override
	protected void onSuccess(List<SyvirelRideBase> _result) {
		super.onSuccess(_result);
		
		if(getServerResult().getHttpCode() != HttpStatus.SC_NOT_MODIFIED) {
			for (SyvirelRideBase syvirelRide : _result) { 
				// Every element that is not an offer is cast to SyvirelRideSearch, so any other
				// SyvirelRideBase subtype would throw ClassCastException here.
				if (syvirelRide instanceof SyvirelRideOffer) {
					SyvirelBaseNotifier.rideOfferModified((SyvirelRideOffer)syvirelRide, true);
				} else {
					SyvirelBaseNotifier.rideSearchModified((SyvirelRideSearch)syvirelRide, true);
				}
			}
			
		}
	}
}
