package com.briroto.android.lib;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

/**
 *  This class provides static functions which can be used to enqueue job
 *  requests to calculate routes using various directions services
 */
final class DirectionsRequests
{
	/**
	 *  Enqueues a route calculation job which will be executed on the job queue
	 *
	 *  @param		queue				the job queue on which the job will run
	 *  @param		directions			the directions service to be used to calculate the route
	 *  @param		directionsParams	extra parameters for the directions service
	 *  @param		departureTime		the intended departure time
	 *  @param		origin				the origin of the route
	 *  @param		destination			the destination of the route
	 *  @param		travelMode			the travel mode of the route
	 *  @param		listener			the listener to receive the result
	 */
	public static void enqueueRouteJob(GJobQueue queue, GPrimitive directions, GPrimitive directionsParams, long departureTime, GLatLng origin, GLatLng destination, int travelMode, GDirectionsListener listener)
	{
		// Create a job of the type given by the provider info.
		int src = (int) directions.getLong(Helpers.staticString("src"));
		// Source 1 is Google, 3 is HERE and 4 is RouteRequestJob using base_url and access_token
		// from directionsParams. Any other source enqueues nothing, so the listener is never
		// called.
		switch (src)
		{
			case 1:
			{
				queue.addJob(new GoogleDirectionsJob(departureTime, origin, destination, travelMode, listener));
				break;
			}

			case 3:
			{
				// The whole provider entry is passed because HereRouteJob reads its credentials
				// from its "data" child.
				queue.addJob(new HereRouteJob(departureTime, origin, destination, directions, travelMode, listener));
				break;
			}

			case 4:
			{
				String baseUrl = directionsParams.getString(CoreFactory.createString("base_url"));
				String accessToken = directionsParams.getString(CoreFactory.createString("access_token"));
				queue.addJob(new RouteRequestJob(baseUrl, departureTime, origin, destination, directions, travelMode, accessToken, listener));
				break;
			}
		}
	}
}
