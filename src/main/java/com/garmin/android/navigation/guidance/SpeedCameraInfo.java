package com.garmin.android.navigation.guidance;

import com.garmin.android.command.SpeedcamWarnerCommand;
import com.rentatec.nk.iface.NK_ISpeedCamera;
import com.rentatec.nk.iface.NK_MeasurementUnit;

public final class SpeedCameraInfo extends SpeedcamWarnerCommand {
	public SpeedCameraInfo() {
		super();
	}
	
	public SpeedCameraInfo(NK_ISpeedCamera warner) {
		// The warner starts in an inactive state.
		active = false;
		
		if (null != warner) {
			// Only active is set here; a null warner or an invalid distance unit leaves it false.
			if (warner.getDistance().getUnit() != NK_MeasurementUnit.UNIT_INVALID) {
				// Enable the warner only when the camera distance has a valid unit
				active = true;
			}
		}
	}
}
