package com.briroto.android.lib;

import com.briroto.android.hal.Helpers;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.JsonHandlerBasic;

/**
 *  This class is a JSON parser which extracts route information
 *  from a directions reply
 */
final class RouteJsonParser extends JsonHandlerBasic
{
	/**
	 *  Creates a JSON parser which will parse a route response
	 */
	public RouteJsonParser()
	{
	}

	/**
	 *  Returns the total duration of the route
	 *
	 *  @return		total duration of route in milliseconds
	 */
	public final long getDuration()
	{
		return _duration;
	}

	/**
	 *  Returns the total distance of the route
	 *
	 *  @return		total distance of route
	 */
	public final int getDistance()
	{
		return _distance;
	}

	/**
	 *  Returns the route on the map
	 *
	 *  @return		route on the map, or null if no points were found
	 */
	public final GTrackPrivate getTrack()
	{
		return _track;
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.json.JsonHandlerBasic#startPair(int, java.lang.String)
	 */
	@Override
	public final boolean startPair(int type, String key)
	{
		_key = key;
		switch (type)
		{
			case 3:
			{
				// A pair of type 3 keyed "overview_polyline" turns on point reading; "points"
				// primitives are decoded only after that.
				if (_key.equals("overview_polyline"))
				{
					_readingPoints = true;
				}
				break;
			}

			case 5:
			{
				if (_key.equals("duration"))
				{
					_readingDuration = true;
				}
				else if (_key.equals("distance"))
				{
					_readingDistance = true;
				}
				break;
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.json.JsonHandlerBasic#endPair(int)
	 */
	@Override
	public final boolean endPair(int type)
	{
		_key = null;
		return true;
	}

	/* (non-Javadoc)
	 * @see com.briroto.android.lib.json.JsonHandlerBasic#primitive(int, com.briroto.android.lib.json.GJsonPrimitive)
	 */
	@Override
	public final boolean primitive(int type, GJsonPrimitive value)
	{
		// Each flag takes only the first "value" primitive after its key and is then cleared, e.g.
		// a "value" of 125 under "duration" becomes 125000 ms. The points flag is never cleared,
		// so each later "points" replaces _track.
		if (true == _readingDuration && _key.equals("value"))
		{
			// Seconds to milliseconds.
			_duration = 1000 * value.getLong();
			_readingDuration = false;
		}
		else if (true == _readingDistance && _key.equals("value"))
		{
			// The long is narrowed to int.
			_distance = (int) value.getLong();
			_readingDistance = false;
		}
		else if (true == _readingPoints && _key.equals("points"))
		{
			_track = parsePolyline(value.getString(true));
		}
		return true;
	}

	// Private.
	// Decodes an encoded polyline into a track; returns null if no points were decoded.
	private GTrackPrivate parsePolyline(String encodedPoly)
	{
		GTrackPrivate track = null;
		if (!Helpers.isEmpty(encodedPoly))
		{
		    int index = 0;
		    int len = encodedPoly.length();
		    int lat = 0;
		    int lng = 0;

		    track = new TrackImpl(1);
		    char[] arr = encodedPoly.toCharArray();

		    while (index < len)
		    {
		        int shift = 0;
		        int result = 0;
		        for (;;)
		        {
		        	int tmp = index++;
		            char b = arr[tmp];

		            // Skip the second backslash of an escaped pair.
		            if ((b == '\\') && (arr[index] == '\\'))
		            {
		            	index++;
		            }

		            // Each character carries 5 bits after subtracting 63. Values of 32 or more set
		            // the continuation bit and more characters follow. Chunks are packed least
		            // significant first.
		            result |= (b - 63 & 31) << shift;
		            shift += 5;
		            if (b - 63 < 32)
		            {
		                break;
		            }
		        }
		        // The low bit holds the sign. For example, result 4 gives +2 and result 3 gives ~1
		        // = -2. Deltas add up into lat.
		        lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
		        // A latitude with no longitude after it ends decoding without adding a point.
		        if (index >= len)
		        {
		        	break;
		        }

		        shift = 0;
		        result = 0;
		        for (;;)
		        {
		            char b = arr[index++];

		            // Skip the second backslash of an escaped pair.
		            if ((b == '\\') && (arr[index] == '\\'))
		            {
		            	index++;
		            }

		            result |= (b - 63 & 31) << shift;
		            shift += 5;
		            if (b - 63 < 32)
		            {
		                break;
		            }
		        }
		        lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
		        // Coordinates are integers in units of 1e-5 degrees, so 3850000 becomes 38.5.
		        Location location = new Location(0, lat / 100000.0, lng / 100000.0, Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN);
		        track.addCore(location);
		    }
			// A track with no points is reported as null rather than as an empty track.
			if (0 == track.length())
			{
				track = null;
			}
		}
		return track;
	}

	// Members.
	private String		_key;
	private GTrackPrivate	_track;
	private boolean		_readingDuration = false;
	private boolean		_readingDistance = false;
	private boolean		_readingPoints = false;
	private long			_duration = 0;
	private int			_distance = 0;
}
