/*
 * Fills a traffic command from a pushpin: the incident flag sets active, the hour goes to
 * rangeStart, the minute goes to rangeEnd, and eta is always true.
 */
package com.garmin.android.navigation.guidance;

import com.garmin.android.command.TrafficCommand;
import com.rentatec.nk.iface.NK_Time;

public final class TimeOfDayInfo extends TrafficCommand {
	public TimeOfDayInfo() {
		super();
	}
	
	public TimeOfDayInfo(boolean incident, NK_Time pushpinTime, boolean lastPushpin) {
		active = incident;
		rangeStart = (short)pushpinTime.getHour();
		rangeEnd = (short)pushpinTime.getMinute();
		eta = true;
		flag = lastPushpin;
	}
}
