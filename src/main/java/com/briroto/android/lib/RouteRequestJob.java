package com.briroto.android.lib;

import com.briroto.android.api.GTrack;
import com.briroto.android.core.GLatLng;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

/**
 * Fetches a route from the given host and hands travel time and track to the listener.
 */
final class RouteRequestJob extends HttpJob
{
    public RouteRequestJob(
        String host,
        long startTime,
        GLatLng origin,
        GLatLng destination,
        GPrimitive providerData,
        int travelMode,
        String authorization,
        GDirectionsListener listener)
    {
        _host = host;
        _startTime = startTime;
        _origin = origin;
        _destination = destination;
        _travelMode = travelMode;
        _authorization = authorization;
        _listener = listener;
        _travelTime = 0;

        // Compute the data...
        providerData = providerData.get(Helpers.staticString("data"));
        _providerName = providerData.getString(Helpers.staticString("provider"));
    }

    //=========================================================================
    // Job Overrides
    //=========================================================================

    @Override
    public final void onPreProcess()
    {
        // Build the initial request...
        StringBuilder sb = new StringBuilder(256);
        sb.append("https://");
        sb.append(_host);
        sb.append("/maps/route");
        sb.append("?start=");
        sb.append(_origin.getLatitude());
        sb.append(',');
        sb.append(_origin.getLongitude());
        sb.append("&end=");
        sb.append(_destination.getLatitude());
        sb.append(',');
        sb.append(_destination.getLongitude());
        sb.append("&provider=");
        sb.append(_providerName);
        sb.append("&travel_mode=");
        // Modes 1, 2 and any value without its own case, such as 4, are sent as drive.
        switch (_travelMode)
        {
            case 1:
            case 2:
            default:
                sb.append("drive");
                break;
            case 3:
                sb.append("walk");
                break;
            case 5:
                sb.append("transit");
                break;
        }

        // Setup our HTTP connection
        String url = sb.toString();
        _httpConnection.setUrl(url);

        // In case we need it, add in the authorization needed to access the server...
        setAuthorization(_httpConnection, _authorization);
    }

    @Override
    public final void onProcessResponse()
    {
        // Any missing piece returns early, leaving _track null and _travelTime 0 for onComplete.
        if (isSucceeded()) {
            // Extract the response data into a string...
            String response = _httpConnection.getResponseDataString();

            // If no data, then we don't bother....
            if (Helpers.isEmpty(response)) {
                return;
            }

            // Let's try and parse the route details...
            GPrimitive details = JsonSerializer.toPrimitive(response);
            if (null == details) {
                return;
            }

            // Are there any results?
            details = details.get(Helpers.staticString("response"));
            if (null == details) {
                return;
            }

            // First, grab the summary as it has a pile of useful information in
            // it...
            GPrimitive summary = details.get(Helpers.staticString("summary"));
            // The summary supplies distance, cast from long to int, and travel time, with
            // traffic_time used whenever that key is present.
            if (null == summary) {
                return;
            }

            // Parse the distance information from the summary...
            int distance = (int)summary.getLong(Helpers.staticString("distance"));

            // Get travel time
            _travelTime = summary.hasKey(Helpers.staticString("traffic_time"))
                ? summary.getLong(Helpers.staticString("traffic_time"))
                : summary.getLong(Helpers.staticString("travel_time"));

            // Parse out the track if provided..
            GPrimitive line = details.get(Helpers.staticString("line"));
            if (null != line) {
                // Try and parse the track out...
                String points = line.getString(Helpers.staticString("points"));
                // The parsed track gets the summary's distance; without a "line" entry the
                // listener gets a null track.
                _track = JsonTrackParser.parseTrack(points);
                ((GTrackPrivate)_track).setDistance(distance);
            }
        }
    }

    @Override
    public final boolean checkResponse(
        int responseCode,
        int responseSize)
    {
        // Only a 200 with a non-empty body counts as success.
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
        // Upon completion, notify our listener
        super.onComplete();

        // Notify so that the results can be noted...
        if (null != _listener)
        {
            // Called even when parsing failed, with the real start time but zero travel time and a
            // null track.
            _listener.routeCalculated(_startTime, _travelTime, _track);
        }
    }

    @Override
    public final void onAbort()
    {
        super.onAbort();

        if (null != _listener)
        {
            // An abort reports zeros and a null track.
            _listener.routeCalculated(0, 0, null);
        }
    }

    //=========================================================================
    // Private Data
    //=========================================================================

    private String _host;
    private GTrack _track;
    private long _startTime;
    private long _travelTime;
    private GLatLng _origin;
    private GLatLng _destination;
    private String _providerName;
    private int _travelMode;
    private String _authorization;
    private GDirectionsListener _listener;
}
