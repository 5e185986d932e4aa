package com.briroto.android.lib;

import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.GVector;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 *  This class implements a job that performs a route calculation using HERE route web services
 */
final class HereRouteJob extends HttpJob
{
	/**
	 *  Creates a route calculation job
	 *
	 *  @param		departureTime		the intended departure time
	 *  @param		origin				the origin of the route
	 *  @param		destination			the destination of the route
	 *  @param		params				the parameters for HERE auth
	 *  @param		travelMode			the travel mode of the route
	 *  @param		listener			the listener to receive the result
	 */
	public HereRouteJob(long departureTime, GLatLng origin, GLatLng destination, GPrimitive params, int travelMode, GDirectionsListener listener)
	{
		this._departureTime = departureTime;
		this._origin = origin;
		this._destination = destination;
		this._travelMode = travelMode;
		this._listener = listener;
		this._route = null;
		this._duration = 0;
		
		// params must hold a "data" object. Its enterprise flag picks both the endpoint and the
		// key spelling read in onProcessResponse.
		GPrimitive hereParams = params.get(Helpers.staticString("data"));
		this._enterprise = hereParams.getBool(Helpers.staticString("enterprise"));
		this._appId = hereParams.getString(Helpers.staticString("app_id"));
		this._appCode = hereParams.getString(Helpers.staticString("app_code"));
	}

	/**
	 *  Called before job data is sent.
	 */
	public final void onPreProcess()
	{
		StringBuilder sb = new StringBuilder(256);
		if (this._enterprise)
		{
			sb.append("https://route.nlp.nokia.com/routing/6.2/calculateroute.json");
		}
		else
		{
			sb.append("https://route.api.here.com/routing/7.2/calculateroute.json");
		}
		
        sb.append("?app_id=").append(this._appId);
        sb.append("&app_code=").append(this._appCode);
        // This asks for the route shape that onProcessResponse reads back.
        sb.append("&routeattributes=sh");
        sb.append("&waypoint0=geo!").append(this._origin.getLatitude()).append(',').append(this._origin.getLongitude());
        sb.append("&waypoint1=geo!").append(this._destination.getLatitude()).append(',').append(this._destination.getLongitude());
        if (this._enterprise)
        {
        	// The mode value ends in ';' so the switch below appends the transport, giving e.g.
        	// "fastest;car".
        	sb.append("&mode=fastestNow;");        	
        }
        else
        {
        	sb.append("&mode=fastest;");
        }
        // Modes 1, 2, 5 and any unknown value request car. Only 3 requests pedestrian.
        switch (this._travelMode)
        {			 
			case 1:      // fallthrough
			case 2:      // fallthrough
			case 5:
			{
				sb.append("car");
				break;
			}
	        
			case 3:
			{
				sb.append("pedestrian");
				break;
			}
			
			default:
			{
				sb.append("car");
				break;
			}
        }
        String url = sb.toString();
		_httpConnection.setUrl(url);
	}

	/**
	 *  Called after a job has received response data. Parses the route summary
	 *  and shape out of the reply.
	 */
	public final void onProcessResponse()
	{
		if (true == isSucceeded())
		{
			String content = _httpConnection.getResponseDataString();
			if (!Helpers.isEmpty(content))
			{
				GPrimitive json = JsonSerializer.toPrimitive(content);
				if (null != json)
				{
					// Enterprise replies use capitalized keys and the other endpoint uses lower
					// camel case. Both sets must stay in step with the endpoint chosen in
					// onPreProcess.
					String resp		= this._enterprise ? Helpers.staticString("Response") : Helpers.staticString("response");
					String route	= this._enterprise ? Helpers.staticString("Route") : Helpers.staticString("route");
					String summary	= this._enterprise ? Helpers.staticString("Summary") : Helpers.staticString("summary");
					String distance	= this._enterprise ? Helpers.staticString("Distance") : Helpers.staticString("distance");
					String time		= this._enterprise ? Helpers.staticString("TrafficTime") : Helpers.staticString("trafficTime");
					String shape	= this._enterprise ? Helpers.staticString("Shape") : Helpers.staticString("shape");
					
					GPrimitive jsonResp = json.get(resp);
					if (null != jsonResp)
					{
						GPrimitive jsonRoutes = jsonResp.get(route);
						if ((null != jsonRoutes) && (0 != jsonRoutes.size()))
						{
							// Only the first route in the reply is used.
							GPrimitive jsonRoute = jsonRoutes.get(0);
							GPrimitive jsonSummary = jsonRoute.get(summary);
							if (null != jsonSummary)
							{
								int dist = (int) (jsonSummary.getLong(distance));
								// The time is in seconds, so 90 becomes 90000 ms. It is set even
								// when no shape follows, leaving _route null.
								this._duration = 1000 * jsonSummary.getLong(time);
								
								GPrimitive jsonShape = jsonRoute.get(shape);
								if (null != jsonShape)
								{
									_route = new TrackImpl(3);
									
									double lat;
									double lng;
									GVector<String> coords;
									String value;
									int size = jsonShape.size();
									for (int i = 0; i < size; ++i)
									{
										// Each shape entry is a "lat,lng" string. Entries with
										// fewer than two parts are skipped, so the track can end
										// up empty but not null.
										value = jsonShape.getString(i);
										coords = Helpers.split(value, ",");
										if ((null != coords) && (2 <= coords.size()))
										{
											lat = Helpers.toDouble(coords.elementAt(0));
											lng = Helpers.toDouble(coords.elementAt(1));
											_route.addCore(new Location(0, lat, lng, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN));
										}
									}
									
									_route.setDistance(dist);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 *  Called to notify the job whether the response should be consumed
	 *
	 *  @param		code		HTTP result code from the server
	 *  @param		len			Length of the data received
	 *
	 *  @return		true if the requested has completed successfully and
	 *  			onProcessResponse() should be called
	 */
	public final boolean checkResponse(int code, int len)
	{
		// Only an HTTP 200 with a non-empty body is processed.
		return ((200 == code) && (0 != len));
	}

	/**
	 *  Called to request how long to wait before retrying an operation.
	 *
	 *  @param		failures		number of failed attempts
	 *
	 *  @return		-1, the job is never retried
	 */
	public final int getRetryInterval(int failures)
	{
		// Any failure goes straight to onAbort.
		return -1;
	}

	/**
	 *  Called to notify the job that it has completed successfully
	 */
	public final void onComplete()
	{
		super.onComplete();
		if (null != this._listener)
		{
			// Duration may be 0 and the route null when the reply lacked those fields.
			this._listener.routeCalculated(this._departureTime, this._duration, this._route);
		}
	}

	/**
	 *  Called to notify the job that it has failed and will not be retried
	 */
	public final void onAbort()
	{
		super.onAbort();
		if (null != this._listener)
		{
			// Failure is reported through the same callback with zeros and a null route.
			this._listener.routeCalculated(0, 0, null);
		}
	}

	// Members.
	private GDirectionsListener	_listener;
	private GLatLng             _origin;
	private GLatLng             _destination;
	private GTrackPrivate       _route;
	private long                _duration;
	private long                _departureTime;
	private int                 _travelMode;
	private boolean             _enterprise;
	private String				_appId;
	private String				_appCode;
}
