/*
 * Turns a string of numbers into a TrackImpl of locations, reading tokens in place and building
 * each point from running totals divided by one million. Null or empty input returns null.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTrack;
import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.JsonToken;
import com.briroto.android.lib.json.JsonTokener;

final class JsonTrackParser
{
    public static GTrack parseTrack(String json)
    {
        TrackImpl track = null;
        if (!Helpers.isEmpty(json))
        {
            // Create the track that we'll be adding to
            track = new TrackImpl();

            // Create an "iterator" for extracting lat/lng pairs...
            JsonTokener tokener = new JsonTokener();
            // The same token object is updated by each readToken call, which is why currToken is
            // checked after every read without being reassigned.
            JsonToken currToken = tokener.getToken();

            // Initialize the tokener with the string...
            int size = json.length();
            char[] buffer = json.toCharArray();
            tokener.init(buffer, 0, size);

            // Coordinates are deltas from the previous point, so keep running totals
            double lat = 0;
            // Example: a first pair of 37774900 and -122419400 gives (37.7749, -122.4194); a
            // following pair of 100 and -200 adds to the totals, giving (37.775, -122.4196).
            double lng = 0;
            tokener.readToken();
            do
            {
                // Type 7 text is parsed as a long and type 8 as a double; any other token ends the
                // loop.
                if (7 == currToken._type)
                {
                    lat += (double)Helpers.toLong(new String(buffer, currToken._start, (currToken._end - currToken._start)));
                }
                else if (8 == currToken._type)
                {
                    lat += Helpers.toDouble(new String(buffer, currToken._start, (currToken._end - currToken._start)));
                }
                else
                {
                    break;
                }
                tokener.readToken();

                // Skip the ','
                if (12 != currToken._type)
                {
                    break;
                }
                tokener.readToken();

                // Parse the lng out as well
                if (7 == currToken._type)
                {
                    lng += (double)Helpers.toLong(new String(buffer, currToken._start, (currToken._end - currToken._start)));
                }
                else if (8 == currToken._type)
                {
                    lng += Helpers.toDouble(new String(buffer, currToken._start, (currToken._end - currToken._start)));
                }
                else
                {
                    break;
                }
                tokener.readToken();
                // A comma after the longitude makes the next number be read and discarded; if that
                // token is not a number, parsing stops and this point is not added.
                if (12 == currToken._type)
                {
                    // Skip an optional third number
                    tokener.readToken();

                    if ((7 == currToken._type) || (8 == currToken._type))
                    {
                        tokener.readToken();
                    }
                    else
                    {
                        break;
                    }
                }

                // Now, add the location into the track
                track.addCore(new Location(
                    0, // No time
                    lat / 1000000,
                    lng / 1000000,
                    Float.NaN,
                    Float.NaN,
                    Float.NaN,
                    Float.NaN,
                    Float.NaN));
            } while (true);
        }
        return track;
    }
}
