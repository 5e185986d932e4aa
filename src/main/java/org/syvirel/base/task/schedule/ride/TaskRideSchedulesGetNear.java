/*
 * Fetches ride schedules near a geographic coordinate with a GET request that carries the latitude
 * and longitude as query parameters. Offers and searches from the response are then reported one
 * by one to SyvirelBaseNotifier. When the server answers 304 Not Modified, doExecute returns null
 * and onSuccess skips the notifications.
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
import org.syvirel.common.map.GeoCoordinate;

public class TaskRideSchedulesGetNear extends AbstractSyvirelAPITask<List<SyvirelRideBase>> {

	private static String URLRideSchedulesGet = "/schedule/near.json?lat=%s&lng=%s";
	private static HTTPRequestMethod URLReqM = HTTPRequestMethod.Get;
	
	private final GeoCoordinate _location;
	
	public TaskRideSchedulesGetNear(TaskController ctrl, GeoCoordinate location) {
		super(ctrl);
		// Rejects a null location at construction, because doExecute dereferences it without
		// checking.
		Assert.assertNotNull(location);
		_location = location;
	}


	@Override
	protected List<SyvirelRideBase> doExecute() throws Exception {
		// Each coordinate is written with its own toString, so latitude 48.1 and longitude 11.5
		// give "/schedule/near.json?lat=48.1&lng=11.5".
		String result = executeForString(getURLWithPath(String.format(URLRideSchedulesGet, _location.getLatitude().toString(), _location.getLongitude().toString())).toString(), URLReqM, null, null, null);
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
		
		// On 304 the result is null, so this guard is what keeps the loop from dereferencing it.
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
