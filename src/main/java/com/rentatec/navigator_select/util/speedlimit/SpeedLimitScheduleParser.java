/*
 * Reads the time-dependent speed limit XML resource in one pull-parser pass and returns a single
 * schedule. A start tag sets one of five flags and the matching end tag clears it. Text events go
 * into the builder according to whichever flag is set. Because all values go into one builder, a
 * document with several Country elements keeps only the last value seen for each field.
 */
package com.rentatec.navigator_select.util.speedlimit;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.rentatec.navigator_select.R;
import com.rentatec.navigator_select.util.speedlimit.SpeedLimitSchedule.SpeedLimitScheduleBuilder;
import com.rentatec.nk.iface.NK_SpeedLimitDependency;
import com.rentatec.nk.iface.NK_Time;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SpeedLimitScheduleParser {

	/**
	 * These flags tell which element's text is being read. They are instance fields, so their
	 * values carry over between parse calls on the same object.
	 */
	private boolean inType;

	private boolean inStartTime;

	private boolean inEndTime;

	private boolean inStartDay;

	private boolean inEndDay;

	public final SpeedLimitSchedule parse(final Context ctx) throws XmlPullParserException, IOException {
		final SpeedLimitScheduleBuilder builder = new SpeedLimitScheduleBuilder();

		final XmlResourceParser xpp = ctx.getResources().getXml(R.xml.time_dependant_speed_limits);
		try {

		int event = xpp.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {

			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:

				final String startTag = xpp.getName();

				// Country carries its name as an attribute rather than as text; a missing name
				// attribute sets the name to null.
				if ("Country".equalsIgnoreCase(startTag)) {
					Map<String, String> attributes = null;
					final int count = xpp.getAttributeCount();
					if (count != -1) {
						attributes = new HashMap<String, String>(count);
						for (int i = 0; i < count; i++) {
							attributes.put(xpp.getAttributeName(i), xpp.getAttributeValue(i));
						}
					}

					builder.setCountryName(attributes.get("name"));
				} else if ("Type".equalsIgnoreCase(startTag)) {
					inType = true;
				} else if ("StartTime".equalsIgnoreCase(startTag)) {
					inStartTime = true;
				} else if ("EndTime".equalsIgnoreCase(startTag)) {
					inEndTime = true;
				} else if ("StartDay".equalsIgnoreCase(startTag)) {
					inStartDay = true;
				} else if ("EndDay".equalsIgnoreCase(startTag)) {
					inEndDay = true;
				}

				break;

			case XmlPullParser.END_TAG:

				final String endTag = xpp.getName();

				if ("Type".equalsIgnoreCase(endTag)) {
					inType = false;
				} else if ("StartTime".equalsIgnoreCase(endTag)) {
					inStartTime = false;
				} else if ("EndTime".equalsIgnoreCase(endTag)) {
					inEndTime = false;
				} else if ("StartDay".equalsIgnoreCase(endTag)) {
					inStartDay = false;
				} else if ("EndDay".equalsIgnoreCase(endTag)) {
					inEndDay = false;
				}

				break;

			// Text outside the five elements is ignored. Text inside StartDay or EndDay must be a
			// plain integer, or parseInt throws NumberFormatException, which propagates out of
			// parse.
			case XmlPullParser.TEXT:

				final String text = xpp.getText();

				if (inType) {
					final NK_SpeedLimitDependency dependency = parseDependency(text);
					builder.setDependency(dependency);
				} else if (inStartTime) {
					final NK_Time[] startTimes = parseTimes(text);
					builder.setStartTimes(startTimes);
				} else if (inEndTime) {
					final NK_Time[] endTimes = parseTimes(text);
					builder.setEndTimes(endTimes);
				} else if (inStartDay) {
					final int startDay = Integer.parseInt(text);
					builder.setStartDay(startDay);
				} else if (inEndDay) {
					final int endDay = Integer.parseInt(text);
					builder.setEndDay(endDay);
				}

				break;

			default:
				break;
			}

			event = xpp.next();
		}

		return new SpeedLimitSchedule(builder);
		} finally {
			// Closing in finally releases the resource parser whether parsing succeeds or throws.
			xpp.close();
		}
	}

	/**
	 * Splits on ';' into separate times and each on ':' into hour and minute, with the remaining
	 * two fields set to 0. Example: "7:00;19:30" gives two times, 7:00 and 19:30. Any entry
	 * without exactly one colon makes the whole result null.
	 */
	private NK_Time[] parseTimes(final String timeString) {
		final String[] time = timeString.split(";");
		final NK_Time[] times = new NK_Time[time.length];

		for (int i = 0; i < time.length; i++) {
			final String[] timeSplit = time[i].split(":");

			if (timeSplit.length != 2) {
				return null;
			}

			final int hour = Integer.parseInt(timeSplit[0]);
			final int minute = Integer.parseInt(timeSplit[1]);

			times[i] = new NK_Time(hour, minute, 0, 0);
		}

		return times;
	}

	/**
	 * Compares the text case-insensitively with the enum constant names, so the type text may be
	 * in any case; text that matches no constant returns null.
	 */
	private NK_SpeedLimitDependency parseDependency(final String dependencyString) {
		final NK_SpeedLimitDependency[] dependencies = NK_SpeedLimitDependency.values();
		for (final NK_SpeedLimitDependency dependency : dependencies) {
			final String dependencyName = dependency.name();

			if (dependencyName != null && dependencyName.equalsIgnoreCase(dependencyString)) {
				return dependency;
			}
		}

		return null;
	}
}
