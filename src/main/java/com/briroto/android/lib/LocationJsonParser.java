package com.briroto.android.lib;

import com.briroto.android.lib.json.GJsonHandlerStack;
import com.briroto.android.lib.json.GJsonPrimitive;
import com.briroto.android.lib.json.JsonHandlerBasic;

/**
 * Reads the location array. Each inner array at depth 4 is one point with up to eight fields,
 * which is added to the parent ticket's track.
 */
final class LocationJsonParser extends JsonHandlerBasic
{
	/**
	 * 	Constructor.
	 *
	 * 	@param	handlerStack
	 * 	@param	endDepth
	 *  @param	parent
	 */
	public LocationJsonParser(GJsonHandlerStack handlerStack, int endDepth, TicketReplyParser parent)
	{
		_handlerStack = handlerStack;
		_endDepth = endDepth;
		_parent = parent;
		_track = (GTrackPrivate)_parent.ticket.getTrack();
		_index = 0;
		_values = new long[8];
		// Previous values persist across points, so each field is a delta from the same field of
		// the prior point.
		_previousValues = new long[8];
		for (int loop = 0; loop < 8; loop++)
		{
			// Initialize the previous values
			_previousValues[loop] = 0L;
		}
	}

	/**
	 * 	Overrides JsonHandlerBasic.primitive.
	 *
	 * 	@param	depth
	 * 	@param	primitive
	 *
	 * 	@return	boolean
	 */
	@Override
	public final boolean primitive(int depth, GJsonPrimitive primitive)
	{
		if (_index >= _values.length)
		{
			// Values beyond the known fields are ignored
			return true;
		}
		if ((5 == primitive.getType()))
		{
			// 268435455 marks a missing value
			_values[_index] = 268435455L;
			// Reset the previous value after a null
			_previousValues[_index] = 0L;
			_index++;
		}
		else
		{
			// Encoded values are all delta encoded
			long current = (_previousValues[_index] + primitive.getLong());
			// For example, a previous latitude of 47600000 plus a delta of 12 gives 47600012,
			// which becomes 47.600012 degrees.
			_values[_index] = current;
			_previousValues[_index] = current;
			_index++;
		}
		return true;
	}

	/**
	 * 	Overrides JsonHandler.startArray.
	 *
	 * 	@param	depth
	 *
	 * 	@return	boolean
	 */
	@Override
	public final boolean startArray(int depth)
	{
		// Only the field index restarts for each point; the deltas carry over.
		_index = 0;
		return true;
	}

	/**
	 * 	Overrides JsonHandlerBasic.endArray.
	 *
	 * 	@param	depth
	 *
	 * 	@return	boolean
	 */
	@Override
	public final boolean endArray(int depth)
	{
		// Tested before endDepth, so endDepth must not be 4. For example, an accuracy of 1250
		// becomes 12.5, and fields 3 to 7 map the missing marker to NaN.
		if (4 == depth)
		{
			// Make sure to fill in any missing values
			while (8 > _index)
			{
				_values[_index] = 268435455L;
				_index++;
			}

			// 0 -> Time
			// 1 -> 6 decimal places latitude
			// 2 -> 6 decimal places longitude
			// 3 -> accuracy (expects 2 decimal places)
			// 4 -> altitude
			// 5 -> altitude accuracy
			// 6 -> heading
			// 7 -> speed
			_track.addCore(new Location(
				_values[0],
				((double)_values[1] / 1000000.0),
				((double)_values[2] / 1000000.0),
				(268435455L == _values[3] ? Float.NaN : (_values[3] / 100.0f)),
				(268435455L == _values[4] ? Float.NaN : (_values[4])),
				(268435455L == _values[5] ? Float.NaN : (_values[5])),
				(268435455L == _values[6] ? Float.NaN : (_values[6])),
				(268435455L == _values[7] ? Float.NaN : (_values[7]))
			));
		}
		else if (_endDepth == depth)
		{
			_handlerStack.popHandler();
		}
		return true;
	}

	private TicketReplyParser _parent;
	private GJsonHandlerStack _handlerStack;

	private long[] _values;
	private long[] _previousValues;
	private GTrackPrivate _track;

	private int _endDepth;
	private int _index;
}
