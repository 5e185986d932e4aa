/*
 * Holds one country's time-dependent speed limit rule. The parser fills the mutable builder, the
 * package-private constructor copies its values, and isInRange answers whether a given day and
 * time fall inside the rule.
 */
package com.rentatec.navigator_select.util.speedlimit;

import com.rentatec.navigator_select.util.MeasurementUtil;
import com.rentatec.nk.iface.NK_SpeedLimitDependency;
import com.rentatec.nk.iface.NK_Time;

/**
 * Time dependent speed limit of a country.
 */
public final class SpeedLimitSchedule {
	/**
	 * Mutable holder filled field by field during parsing. Arrays are passed by reference, so the
	 * schedule shares them with the builder.
	 */
	public static final class SpeedLimitScheduleBuilder {

		private String countryName;
		private NK_SpeedLimitDependency dependency;
		private NK_Time[] startTimes;
		private NK_Time[] endTimes;
		private int startDay;
		private int endDay;

		public final String getCountryName() {
			return countryName;
		}

		public final void setCountryName(final String countryName) {
			this.countryName = countryName;
		}

		public final NK_SpeedLimitDependency getDependency() {
			return dependency;
		}

		public final void setDependency(final NK_SpeedLimitDependency dependency) {
			this.dependency = dependency;
		}

		public final NK_Time[] getStartTimes() {
			return startTimes;
		}

		public final void setStartTimes(final NK_Time[] startTimes) {
			this.startTimes = startTimes;
		}

		public final NK_Time[] getEndTimes() {
			return endTimes;
		}

		public final void setEndTimes(final NK_Time[] endTimes) {
			this.endTimes = endTimes;
		}

		public final int getStartDay() {
			return startDay;
		}

		public final void setStartDay(final int startDay) {
			this.startDay = startDay;
		}

		public final int getEndDay() {
			return endDay;
		}

		public final void setEndDay(final int endDay) {
			this.endDay = endDay;
		}

	}

	private String countryName;

	private NK_SpeedLimitDependency dependency;

	private NK_Time[] startTimes;

	private NK_Time[] endTimes;

	private int startDay;

	private int endDay;

	SpeedLimitSchedule(final SpeedLimitScheduleBuilder builder) {
		countryName = builder.getCountryName();
		dependency = builder.getDependency();
		startTimes = builder.getStartTimes();
		endTimes = builder.getEndTimes();
		startDay = builder.getStartDay();
		endDay = builder.getEndDay();
	}

	public final String getCountryName() {
		return countryName;
	}

	public final NK_SpeedLimitDependency getDependency() {
		return dependency;
	}

	/**
	 * Returns true when day lies in startDay..endDay inclusive and time falls inside at least one
	 * window built from startTimes[i] and endTimes[i]. Both comparisons must return exactly -1,
	 * and any other result skips that window. Example: with days 1..5, day 6 returns false before
	 * any time is checked.
	 */
	public final boolean isInRange(final int day, final NK_Time time) {
		if (day < startDay || day > endDay) {
			return false;
		}

		// endTimes is indexed in step with startTimes, so it needs at least as many entries.
		for (int i = 0; i < startTimes.length; i++) {
			final NK_Time startTime = startTimes[i];
			final NK_Time endTime = endTimes[i];

			if (MeasurementUtil.compareTimes(startTime, time) == -1
					&& MeasurementUtil.compareTimes(time, endTime) == -1) {
				return true;
			}
		}

		return false;
	}

}
