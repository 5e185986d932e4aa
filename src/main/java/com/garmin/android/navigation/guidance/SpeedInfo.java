/*
 * Fills a speed info command from the current speed, an optional speed limit and a violation flag,
 * truncating both speeds to short integers.
 */
package com.garmin.android.navigation.guidance;

import com.garmin.android.command.SpeedInfoCommand;
import com.rentatec.nk.iface.NK_Speed;

public final class SpeedInfo extends SpeedInfoCommand {
	private double[][] conversionFactors = new double[][] {
			{1, 1.09361, 3.28084, 0.000621371},
			{0.9144, 1, 3, 0.000568182},
			{0.3048, 0.333333, 1, 0.000189394},
			{1609.34,1760,5280, 1}
	};

	public SpeedInfo() {
		super();
	}
	
	public SpeedInfo(NK_Speed lastKnownSpeed, NK_Speed speedLimit, boolean violatingSpeed) {
		speed = (short)lastKnownSpeed.getValue();
		// Without a limit, the inherited distance field keeps its prior value.
		if (speedLimit != null) {
			distance = (short)speedLimit.getValue();
		}
		warnerActive = violatingSpeed;
	}
}
