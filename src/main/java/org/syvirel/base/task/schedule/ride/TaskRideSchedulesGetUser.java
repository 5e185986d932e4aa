/*
 * Fetches one user's ride schedule with a GET request, inserting the given identifier into the
 * path. The deserialized list is returned to the task framework. onSuccess then reports each entry
 * as a modified ride offer or ride search. A 304 Not Modified answer yields null, and no
 * notifications follow.
 */
package org.syvirel.base.task.schedule.ride;

import java.util.List;

import junit.framework.Assert;

import org.apache.http.HttpStatus;
import org.syvirel.base.core.SyvirelBaseNotifier;
import org.syvirel.base.data.SyvirelRideBase;
import org.syvirel.base.data.SyvirelRideOffer;
import org.syvirel.base.data.SyvirelRideSearch;
import org.syvirel.base.task.AbstractSyvirelAPITask;
import org.syvirel.base.task.TaskController;
import org.syvirel.common.communication.HTTPRequestMethod;

public class TaskRideSchedulesGetUser extends AbstractSyvirelAPITask<List<SyvirelRideBase>> {
	
	private static String URLRideSchedulesGet = "/users/%s/schedule.json";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
	
	private final String _ident;
	
	/**
	 * Gets list of {@link SyvirelRideBase} of a user
	 * @param ctrl the task controller
	 * @param ident the user identification
	 */
	public TaskRideSchedulesGetUser(TaskController ctrl, String ident) {
		super(ctrl);
		// A null identifier stops construction with a JUnit AssertionFailedError, so doExecute can
		// format the path without a null check.
		Assert.assertNotNull(ident);
		_ident = ident;
	}

	@Override
	protected List<SyvirelRideBase> doExecute() throws Exception {
		// With identifier "abc" the requested path is "/users/abc/schedule.json".
		String result = executeForString(getURLWithPath(String.format(URLRideSchedulesGet, _ident)).toString(), URLReqM, null, null, null);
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
		// Only a non-304 answer produces a list; on 304 _result is null and must not be iterated.
		if(getServerResult().getHttpCode() != HttpStatus.SC_NOT_MODIFIED) {
			for (SyvirelRideBase syvirelRide : _result) {
				if (syvirelRide instanceof SyvirelRideOffer) {
					SyvirelBaseNotifier.rideOfferModified((SyvirelRideOffer)syvirelRide, true);
				} else {
					SyvirelBaseNotifier.rideSearchModified((SyvirelRideSearch)syvirelRide, true);
				}
			}
			
		}
	}
}
