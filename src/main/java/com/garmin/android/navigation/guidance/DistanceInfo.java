/*
 * Converts a navigation distance into a maneuver distance value and unit code, switching from
 * metres, yards or feet to the next larger unit when the value reaches one such unit or the caller
 * asks for it.
 */
package com.garmin.android.navigation.guidance;

import com.garmin.android.command.ManeuverDistanceMessage;
import com.rentatec.nk.iface.NK_Distance;
import com.rentatec.nk.iface.NK_MeasurementUnit;

public final class DistanceInfo extends ManeuverDistanceMessage {
	public DistanceInfo() {
		super();
	}
	
	public DistanceInfo(NK_Distance distance, boolean proposeNextLargestUnit) {
		float dist = distance.getValue();
		NK_MeasurementUnit unit = distance.getUnit();
		
		switch(unit) {
		case UNIT_METER:
			// E.g. 2500 m becomes 2.5 with code 3, while 850 m stays 850 with code 1.
			if(dist < 1000 && !proposeNextLargestUnit) {
				this.distance = dist;
				distanceUnit = 1;
			}
			else {
				this.distance = dist / 1000.f;
				distanceUnit = 3;
			}
			break;

		case UNIT_YARD:
			if(dist < 1760 && !proposeNextLargestUnit) {
				this.distance = dist;
				distanceUnit = 16;
			}
			else {
				this.distance = dist / 1760.f;
				distanceUnit = 5;
			}
			break;

		case UNIT_FOOT:
			if(dist < 5280 && !proposeNextLargestUnit) {
				this.distance = dist;
				distanceUnit = 8;
			}
			else {
				this.distance = dist / 5280.f;
				distanceUnit = 5;
			}
			break;

		case UNIT_INVALID:
		default:
		}
	}
}
