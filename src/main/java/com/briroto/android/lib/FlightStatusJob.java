/*
 * Fetches the inflight status endpoint once per job, repairs its single-quoted pseudo-JSON, and
 * extracts a location, a flight profile and a service flag from the flightInfo and serviceInfo
 * objects. onPreProcess points the connection at the URI, checkResponse filters the reply,
 * onProcessResponse parses it into the three fields, and onComplete hands them to the
 * LocationEventListener. A failed job reports only through onRefresh, so each listener decides
 * whether and when to poll again.
 */
package com.briroto.android.lib;

import com.briroto.android.core.CoreFactory;
import com.briroto.android.core.GLocation;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Concurrent;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonSerializer;

final class FlightStatusJob extends HttpJob
{
    public FlightStatusJob(LocationEventListener listener, String uri)
    {
        _listener = listener;
        _uri = uri;
        // Stays false when the reply has no parsable JSON root, and that false is what onComplete
        // reports.
        _serviceAvailable = false;
    }

    @Override
    public final void onPreProcess()
    {
        _httpConnection.setUrl(_uri);
    }

    @Override
    public final boolean checkResponse(int statusCode, int dataLen)
    {
        // Rejects any status other than 200 and any empty body, e.g. 204, or 200 with dataLen 0.
        if (200 != statusCode || 0 == dataLen)
        {
            return false;
        }

        return true;
    }

    @Override
    public final void onProcessResponse()
    {
        if (!isSucceeded())
        {
            return;
        }

        _responseText = _httpConnection.getResponseDataString();
        // An empty body clears _success and leaves the previous location, profile and flag
        // untouched.
        if (Helpers.isEmpty(_responseText))
        {
            _success = false;
            return;
        }

        String str = fixPseudoJson(_responseText);
        Debug.log(2, "[GogoFlightStatusJob.onProcessResponse] Respose data");
        Debug.dumpPackets(str);
        if (Helpers.isEmpty(str))
        {
            return;
        }

        // A null root skips all three assignments, so the fields keep whatever they held before.
        GPrimitive root = JsonSerializer.toPrimitive(str);
        if (null != root)
        {
            GLocation location = null;
            GPrimitive node = root.get(Helpers.staticString("flightInfo"));
            if (null != node)
            {
                String latitude = Helpers.staticString("latitude");
                String longitude = Helpers.staticString("longitude");
                // A location is built only when both coordinates are present and neither parses to
                // NaN; otherwise location stays null and onComplete skips locationChanged.
                if (node.hasKey(latitude) && node.hasKey(longitude))
                {
                    double lat = Helpers.toDouble(node.getString(latitude));
                    double lng = Helpers.toDouble(node.getString(longitude));

                    if (!Double.isNaN(lat) && !Double.isNaN(lng))
                    {
                        String speed = Helpers.staticString("hSpeed");
                        String altitude = Helpers.staticString("altitude");
                        // hSpeed and altitude fill their slots only when present, NaN otherwise;
                        // the timestamp is the local time of parsing, not a value from the reply.
                        location = CoreFactory.createLocation(
                            Concurrent.getTime(),
                            lat, lng,
                            node.hasKey(speed) ? (float)Helpers.toDouble(node.getString(speed)) : Float.NaN,
                            Float.NaN,
                            node.hasKey(altitude) ? (float)Helpers.toDouble(node.getString(altitude)) : Float.NaN,
                            Float.NaN,
                            Float.NaN);
                    }
                }
            }
            _flightLocation = location;

            GPrimitive info = null;
            // The profile needs flight number, tail number and destination all non-empty, e.g. a
            // missing tailNumber leaves _flightInfo null even when the location parsed.
            node = root.get(Helpers.staticString("flightInfo"));
            if (null != node)
            {
                String flightNo = node.getString(Helpers.staticString("flightNumberInfo"));
                String tailNumber = node.getString(Helpers.staticString("tailNumber"));
                String destAirport = node.getString(Helpers.staticString("destinationAirportCode"));
                if (!Helpers.isEmpty(flightNo) && !Helpers.isEmpty(tailNumber) && !Helpers.isEmpty(destAirport))
                {
                    String airlineCode = node.getString(Helpers.staticString("airlineCode"));

                    info = CoreFactory.createPrimitive(2);
                    // Keys are renamed to the snake_case names that GogoService.getActionUri reads
                    // back.
                    info.put(Helpers.staticString("airline_flight_no"), flightNo);
                    info.put(Helpers.staticString("tail_number"), tailNumber);
                    info.put(Helpers.staticString("destination_airport_code"), destAirport);
                    if (!Helpers.isEmpty(airlineCode))
                    {
                        info.put(Helpers.staticString("airline_code"), airlineCode);
                    }
                }
            }
            _flightInfo = info;

            GPrimitive serv = root.get(Helpers.staticString("serviceInfo"));
            // Available only when serviceInfo.service equals Active exactly; a missing serviceInfo
            // or any other value gives false.
            _serviceAvailable =
                (null == serv)
                ? false
                : Helpers.safeEquals(
                        serv.getString(Helpers.staticString("service")),
                        Helpers.staticString("Active"))
                ;
        }
    }

    @Override
    public final int getRetryInterval(int retry)
    {
        return -1;
    }

    @Override
    public final void onComplete()
    {
        super.onComplete();

        // Failure calls only onRefresh: ServerWatcher reposts its poll and JobResultListener marks
        // the poll failed.
        if (!isSucceeded())
        {
            _listener.onRefresh();
            return;
        }

        if (null != _flightLocation)
        {
            _listener.locationChanged(_flightLocation);
        }
        // Passes the raw response text, not the repaired JSON, with the profile and flag;
        // locationChanged fires first when a location exists.
        _listener.onPrimitiveEvent(_responseText, _flightInfo, _serviceAvailable);
    }

    @Override
    public final void onAbort()
    {
        super.onAbort();
    }

    private String fixPseudoJson(String str)
    {
        if (Helpers.isEmpty(str))
        {
            return null;
        }

        // keys preceded with a quote and followed with a colon
        char[] chars = Helpers.toCharArray(Helpers.replaceAll(str, "'([A-Za-z]+)':", "$1:"));
        int length = chars.length;

        // walk backwards and blank out characters inside single-quoted values that would break the JSON
        boolean inValue = false;
        // Walking from the end meets each value's closing quote first, so a single quote seen
        // outside a value opens one, and the value ends at the quote right after a key's colon.
        for (int index = length - 1; index >= 0; index--)
        {
            char ch = chars[index];
            if (inValue)
            {
                switch (ch)
                {
                    case '"':
                        chars[index] = ' ';
                        break;
                    case '\'':
                        // an opening quote directly follows the key's colon
                        if (index > 0 && ':' == chars[index - 1])
                        {
                            inValue = false;
                            break;
                        }
                        chars[index] = ' ';
                        break;
                    case ':':
                        chars[index] = ' ';
                        break;
                    // A backslash and the character after it are both blanked so no escape
                    // sequence reaches the JSON; the following character was already visited, so
                    // this only overwrites it.
                    case '\\':
                        chars[index] = ' ';
                        if (index + 1 < length)
                        {
                            chars[index + 1] = ' ';
                        }
                        break;
                    default:
                        break;
                }
            }
            else if ('\'' == ch)
            {
                inValue = true;
            }
        }

        str =
            Helpers.replaceAll(  // convert back to JSON format
                Helpers.fromCharArray(chars),
                "([A-Za-z]+):", "\"$1\":"    // remaining keys
            )
            .replace("https //", "https://") // restore the URL scheme separator
            .replace("'", "\"");             // convert all single quotes to doubles

        return str;
    }

    private LocationEventListener   _listener;
    private String                  _uri;
    private GLocation               _flightLocation;
    private GPrimitive              _flightInfo;
    private boolean                 _serviceAvailable;
    private String                  _responseText;
}
