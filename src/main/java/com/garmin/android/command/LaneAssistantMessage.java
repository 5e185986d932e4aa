/*
 * Encodes lane guidance as type byte 2 followed by two bitmask bytes over six display segments.
 * lanesHeader gets a bit for each segment that shows a lane, plus the flag value 0x1, 0x80 or 0x81
 * chosen for the window. lanesLength gets a bit for each segment whose lane is in activeLanes.
 * With more than six lanes, encode picks which lanes to show from the span of active lanes and the
 * optional hint. isEqualTo compares lane count, active list and hint, treating two nulls as equal.
 */
package com.garmin.android.command;

import com.garmin.android.transport.Transport;

import java.nio.ByteBuffer;
import java.util.List;

public class LaneAssistantMessage implements Message {

	private final byte typeId = 0x2;

	private final int length = 3;

	protected int laneCount = 0;

	/**
	 * Zero-based lane indexes; must be non-null whenever laneCount is positive, since encode calls
	 * isEmpty on it.
	 */
	protected List<Integer> activeLanes = null;

    /**
     * null means no hint; only a false value changes the window choice.
     */
    protected Boolean hintNextTurnIsLeft = null;

	public LaneAssistantMessage() {
		super();
	}

	@Override
	public final ByteBuffer encode(final Transport transport) {

		// first of the six display segments that shows a lane
		int firstSegment = 1;
		byte lanesHeader = 0x0;
		byte lanesLength = 0x0;

		int laneWindowOffset;
		// Starts as an empty range so the loop's min and max work; an index outside 0..laneCount-1
		// forces an invalid range instead, and then no lane counts as active.
		int firstActiveLane = this.laneCount;
		int lastActiveLane = -1;

		if (this.laneCount > 0) {
	        
			int activeLaneCount = 0;
	        
			if (!this.activeLanes.isEmpty()) {
				
				for(Integer i : this.activeLanes) {
					if (i < 0 || i >= this.laneCount) {
						firstActiveLane = -1;
						lastActiveLane = this.laneCount;
						break;
					}
					else {
						if (i < firstActiveLane) {
							firstActiveLane = i;
						}
						
						if (i > lastActiveLane) {
							lastActiveLane = i;
						}
					}
				}

				if (firstActiveLane >= 0 && lastActiveLane < this.laneCount) {
					// This is the span from first to last active lane, not the number of active
					// lanes: [1, 4] gives 4.
					activeLaneCount = lastActiveLane - firstActiveLane + 1;
				}
			}
	        
	        // For 3 lanes the first segment is 1 and lanes 0 to 2 fill segments 1 to 3; for 6
	        // lanes it is 0.
	        if (this.laneCount <= 6) {
	        	// all lanes fit, center them
	        	firstSegment = (6 - this.laneCount) / 2;
	        	laneWindowOffset = 0;
	        }
	        else if (activeLaneCount <= 0) {
	        	// With no valid active lane, lanes 0 to 4 are shown on segments 0 to 4.
	        	laneWindowOffset = 0;
	        	lanesHeader = 0x1;
	        	firstSegment = 0;
	        }
	        else if ((lastActiveLane >= 5) && (firstActiveLane < (this.laneCount - 5))) {
	        	if (activeLaneCount <= 6) {
	        		// center the active lanes in the window
	        		laneWindowOffset = firstActiveLane - (4 - activeLaneCount) / 2;
	        		// In 0x81 mode firstSegment stays 1 and segment 5 is skipped, so four lanes,
	        		// offset to offset+3, show on segments 1 to 4. For 10 lanes with [4, 5] active
	        		// the offset is 4 - 1 = 3, and lanes 4 and 5 light segments 2 and 3. Integer
	        		// division truncates, so spans of 5 and 6 subtract 0 and -1.
	        		lanesHeader = (byte) -0x7f;
	        	}
	        	else if ((firstActiveLane < 6) || (lastActiveLane > (this.laneCount - 5))) {
	        		boolean showStart = firstActiveLane < 6;
	        		// A false hint moves the view to the end when the span touches both ends.
	        		if ((this.hintNextTurnIsLeft != null) && !this.hintNextTurnIsLeft.booleanValue() &&
	        			showStart && (lastActiveLane >= (this.laneCount - 5))) {
	        			showStart = false;
	        		}

	        		if (showStart) {
	        			laneWindowOffset = 0;
	        			lanesHeader = 0x1;
	        			firstSegment = 0;
	        		}
	        		else {
	        			// In 0x80 mode firstSegment stays 1, so segments 1 to 5 show the last five
	        			// lanes.
	        			laneWindowOffset = this.laneCount - 5;
	        			lanesHeader = (byte) -0x80;
	        		}
	        	}
	        	else {
	        		// A wide span touching neither end gets a four-lane window over its last four
	        		// lanes for a false hint, and over its first four otherwise.
	        		if ((this.hintNextTurnIsLeft != null) && !this.hintNextTurnIsLeft.booleanValue()) {
	        			laneWindowOffset = lastActiveLane - 3;
	        		}
	        		else {
	        			laneWindowOffset = firstActiveLane;
	        		}
	        		lanesHeader = (byte) -0x7f;
	        	}
	        }
	        else {
	        	// The span fits in lanes 0 to 4 or in the last five. For 8 lanes with [6, 7]
	        	// active, showStart is false, the offset is 3, and segments 1 to 5 show lanes 3 to
	        	// 7.
	        	boolean showStart = lastActiveLane < 5;
	        	if ((this.hintNextTurnIsLeft != null) && !this.hintNextTurnIsLeft.booleanValue() &&
	        		showStart && (firstActiveLane >= (this.laneCount - 5))) {
	        		showStart = false;
	        	}

	        	if (showStart) {
	        		laneWindowOffset = 0;
	        		lanesHeader = 0x1;
	        		firstSegment = 0;
	        	}
	        	else {
	        		laneWindowOffset = this.laneCount - 5;
	        		lanesHeader = (byte) -0x80;
	        	}
	        }
	        
	        for (int i = firstSegment; i < 6; i++) {
                // Segment 5 is skipped whenever bit 0x1 is set in lanesHeader at this point, as it
                // is after the 0x1 and 0x81 choices above.
                if ((i == 5) && ((lanesHeader & (byte) 0x1) != 0)) {
                	continue;
                }

            	// A segment k places after firstSegment shows lane laneWindowOffset + k.
            	int laneIndex = i + laneWindowOffset - firstSegment;

            	// Segments past the last lane get no bit, which is how fewer than six lanes end up
            	// centered.
            	if (laneIndex < this.laneCount) {
            		lanesHeader |= AngleBitMaps.SEGMENT_TO_BITS.get(i);
            	}
            	
            	if (activeLaneCount > 0) {
            		if (this.activeLanes.contains(laneIndex)) {
            			lanesLength |= AngleBitMaps.SEGMENT_TO_BITS.get(i);
            		}
            	}
	       	}
		}

		transport.send(this);

		transport.writeByte(typeId);

		transport.writeByte(lanesHeader);

		transport.writeByte(lanesLength);

		return transport.getBuffer();
	}

	@Override
	public final boolean isEqualTo(final Message message) {
		// Any type 1 message given here must be a LaneAssistantMessage, or the cast throws
		// ClassCastException.
		if (message.getType() == 1) {
			final LaneAssistantMessage laneMessage = (LaneAssistantMessage) message;
			if ((this.laneCount == laneMessage.laneCount) &&
				((this.activeLanes != null && laneMessage.activeLanes != null) ?
						   this.activeLanes.equals(laneMessage.activeLanes) :
						   this.activeLanes == laneMessage.activeLanes) &&
				((this.hintNextTurnIsLeft != null && laneMessage.hintNextTurnIsLeft != null) ?
						   this.hintNextTurnIsLeft.booleanValue() == laneMessage.hintNextTurnIsLeft.booleanValue() :
						   this.hintNextTurnIsLeft == laneMessage.hintNextTurnIsLeft)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final int getType() {
		return 1;
	}

	@Override
	public String toString() {

		String lanes = "";
		// For 3 lanes with [1] active this builds |  |**|  |.
		for (int i = 0; i < this.laneCount; i++) {
			if (this.activeLanes != null && this.activeLanes.contains(i)) {
				lanes += "|**";
			} else {
				lanes += "|  ";
			}
		}
		lanes += "|";

		String active = "";
		if (this.activeLanes != null) {
			for (int l : this.activeLanes) {
				active += ((active.length() == 0) ? "" : ", ") + l;
			}
		}
		
		final String hint;
		if (this.hintNextTurnIsLeft != null) {
			hint = " hintNextTurnIsLeft: " + this.hintNextTurnIsLeft.toString();
		} else {
			hint = "";
		}

		return "Lane Assistant: " + this.laneCount + "[" + lanes + "]" + "; Active lanes: [" + active + "];" + hint;
	}

	@Override
	public final int getLength() {
		return this.length;
	}

	@Override
	public final int getFlags() {
		return 5461;
	}
}
