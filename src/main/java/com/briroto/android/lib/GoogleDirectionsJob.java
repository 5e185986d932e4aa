/*
 * Fetches a route between two points from a directions web service and reports it to a listener.
 * onPreProcess builds the request URL, and onProcessResponse parses the body with RouteJsonParser
 * only when the request succeeded. onComplete or onAbort then calls routeCalculated. If a parser
 * is set, the parse happened; if it is absent, the listener gets zeros and a null track.
 */
package com.briroto.android.lib;

import com.briroto.android.core.GLatLng;
import com.briroto.android.lib.json.GJsonParser;
import com.briroto.android.lib.json.JsonParser;

final class GoogleDirectionsJob extends HttpJob
{
    public GoogleDirectionsJob(
        long startTime,
        GLatLng origin,
        GLatLng destination,
        int travelMode,
        GDirectionsListener listener)
    {
        _startTime = startTime;
        _origin = origin;
        _destination = destination;
        _travelMode = travelMode;
        _listener = listener;
    }

    //=========================================================================
    // Job Overrides
    //=========================================================================

    @Override
    public final void onPreProcess()
    {
        // Build the initial request...
        StringBuilder sb = new StringBuilder(256);
        sb.append("https://maps.googleapis.com/maps/api/directions/json?sensor=true");
        sb.append("&origin=");
        // Coordinates go through StringBuilder.append(double), so (37.7749, -122.4194) becomes
        // origin=37.7749,-122.4194; very small magnitudes would print in exponent form such as
        // 1.0E-4.
        sb.append(_origin.getLatitude());
        sb.append(',');
        sb.append(_origin.getLongitude());
        sb.append("&destination=");
        sb.append(_destination.getLatitude());
        sb.append(',');
        sb.append(_destination.getLongitude());
        // Modes 1, 2, 3 and 5 map to a mode parameter; any other value, such as 4, adds none.
        switch (_travelMode)
        {
            case 1:
                sb.append("&mode=driving");
                break;
            case 2:
                sb.append("&mode=bicycling");
                break;
            case 3:
                sb.append("&mode=walking");
                break;
            case 5:
                sb.append("&mode=transit");
                break;
            default:
                break;
        }

        // Setup our HTTP connection
        String url = sb.toString();
        _httpConnection.setUrl(url);
    }

    @Override
    public final void onProcessResponse()
    {
        if (this.isSucceeded())
        {
            GJsonParser parser = new JsonParser();
            _responseHandler = new RouteJsonParser();
            parser.pushHandler(_responseHandler);
            parser.parse(_httpConnection.getResponseDataString());
        }
    }

    @Override
    public final boolean checkResponse(
        int responseCode,
        int responseSize)
    {
        // A 200 with an empty body is rejected, as is any non-200 code.
        return ((200 == responseCode) && (0 != responseSize));
    }

    @Override
    public final int getRetryInterval(int numFails)
    {
        return -1;
    }

    @Override
    public final void onComplete()
    {
        super.onComplete();

        // Non-null only when onProcessResponse ran on a succeeded request. The track it yields may
        // still be null; then no distance is set, but the listener still gets the duration.
        if (null != _responseHandler)
        {
            // Notify so that the results can be noted...
            GTrackPrivate track = _responseHandler.getTrack();
            if (null != track)
            {
                track.setDistance(_responseHandler.getDistance());
            }
            if (null != _listener)
            {
                _listener.routeCalculated(_startTime, _responseHandler.getDuration(), track);
            }
        }
        else if (null != _listener)
        {
            // Same zero report as onAbort, used when no response was parsed.
            _listener.routeCalculated(0, 0, null);
        }
    }

    @Override
    public final void onAbort()
    {
        super.onAbort();

        if (null != _listener)
        {
            _listener.routeCalculated(0, 0, null);
        }
    }

    //=========================================================================
    // Private Data
    //=========================================================================

    private RouteJsonParser _responseHandler;
    private long _startTime;
    private GLatLng _origin;
    private GLatLng _destination;
    private int _travelMode;
    private GDirectionsListener _listener;
}
