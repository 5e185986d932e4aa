/*
 * Builds lane assistant data from the active row of a lane grid by counting its non-null lanes and
 * listing which of them are on the route; a null grid leaves the inherited fields unchanged.
 */
package com.garmin.android.navigation.guidance;

import com.garmin.android.command.LaneAssistantMessage;
import com.rentatec.nk.iface.NK_ILane;
import com.rentatec.nk.iface.NK_ILaneInfo;

import java.util.ArrayList;

public final class LaneGuidance extends LaneAssistantMessage {
	public LaneGuidance() {
		super();
	}
	
	public LaneGuidance(NK_ILaneInfo laneInfo) {
		if(laneInfo != null) {
			activeLanes = new ArrayList<Integer>();
			
			int columns = laneInfo.getColumnCount();
			int activeRow = laneInfo.getActiveRow();
			
			laneCount = 0;
			for(int i = 0; i < columns; ++i) {
				NK_ILane lane = laneInfo.getLane(activeRow, i);
				if(lane != null) {
					if(lane.getRouteFlag()) {
						// Null columns are skipped, so positions stay contiguous.
						activeLanes.add(laneCount);
					}
					++laneCount;
				}
			}
		}
	}
}
