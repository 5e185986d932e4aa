/*
 * Holds which weekdays a ride recurs on and how long the recurrence lasts, mapped to and from JSON
 * by the serialized name on each field. A new rule recurs Monday to Friday and has no end day. The
 * validity flag and the end day are changed together through setValidInfinitely and
 * setValidUntilDay: setting an end day clears the flag, and a null end day sets it again. clone,
 * equals and hashCode each cover all nine fields, so a cloned rule compares equal to its source
 * until one of them is changed.
 */
package org.syvirel.base.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import org.syvirel.common.data.helper.DayDate;

/**
 * Complex object representing the rule for a recurring rides.
 * 
 *
 */
public class SyvirelRideRecurringRule implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each weekday flag is a primitive with an initializer, so a JSON object that omits a day's
	 * key keeps that day's default.
	 */
	@SerializedName(value = "recurring_on_monday")
	private boolean recurringOnMonday = true;

	@SerializedName(value = "recurring_on_tuesday")
	private boolean recurringOnTuesday = true;

	@SerializedName(value = "recurring_on_wednesday")
	private boolean recurringOnWednesday = true;

	@SerializedName(value = "recurring_on_thursday")
	private boolean recurringOnThursday = true;

	@SerializedName(value = "recurring_on_friday")
	private boolean recurringOnFriday = true;

	@SerializedName(value = "recurring_on_saturday")
	private boolean recurringOnSaturday = false;

	@SerializedName(value = "recurring_on_sunday")
	private boolean recurringOnSunday = false;

	/**
	 * Only the setters keep this flag in step with validUntilDay; values read from JSON are
	 * written to each field as given.
	 */
	@SerializedName(value = "infinite")
	private boolean validInfinitely = true;

	@SerializedName(value = "until")
	private DayDate validUntilDay = null;

	/**
	 * Returns a new rule with the same day flags, flag and end day; the DayDate reference is
	 * shared rather than copied, so both rules point at the same end-day object.
	 */
	@Override
	public SyvirelRideRecurringRule clone() throws CloneNotSupportedException {
		SyvirelRideRecurringRule clone = (SyvirelRideRecurringRule) super.clone();
		clone.recurringOnMonday = this.recurringOnMonday;
		clone.recurringOnTuesday = this.recurringOnTuesday;
		clone.recurringOnWednesday = this.recurringOnWednesday;
		clone.recurringOnThursday = this.recurringOnThursday;
		clone.recurringOnFriday = this.recurringOnFriday;
		clone.recurringOnSaturday = this.recurringOnSaturday;
		clone.recurringOnSunday = this.recurringOnSunday;
		clone.validInfinitely = this.validInfinitely;
		clone.validUntilDay = this.validUntilDay;
		return clone;
	}

	/**
	 * Checks whether any day has been selected to be a recurring day.
	 * 
	 * @return <code>true</code> if at least one day was selected as a recurring day.
	 */
	public boolean isAnyDaySelected() {
		// Returns false only when all seven flags are false, for example after clearing Monday to
		// Friday on a default rule, whose weekend flags start false.
		return (recurringOnMonday || recurringOnTuesday || recurringOnWednesday || recurringOnThursday || recurringOnFriday
				|| recurringOnSaturday || recurringOnSunday);
	}

	/**
	 * @return the recurringOnMonday
	 */
	public boolean isRecurringOnMonday() {
		return recurringOnMonday;
	}

	/**
	 * @param recurringOnMonday the recurringOnMonday to set
	 */
	public void setRecurringOnMonday(boolean recurringOnMonday) {
		this.recurringOnMonday = recurringOnMonday;
	}

	/**
	 * @return the recurringOnTuesday
	 */
	public boolean isRecurringOnTuesday() {
		return recurringOnTuesday;
	}

	/**
	 * @param recurringOnTuesday the recurringOnTuesday to set
	 */
	public void setRecurringOnTuesday(boolean recurringOnTuesday) {
		this.recurringOnTuesday = recurringOnTuesday;
	}

	/**
	 * @return the recurringOnWednesday
	 */
	public boolean isRecurringOnWednesday() {
		return recurringOnWednesday;
	}

	/**
	 * @param recurringOnWednesday the recurringOnWednesday to set
	 */
	public void setRecurringOnWednesday(boolean recurringOnWednesday) {
		this.recurringOnWednesday = recurringOnWednesday;
	}

	/**
	 * @return the recurringOnThursday
	 */
	public boolean isRecurringOnThursday() {
		return recurringOnThursday;
	}

	/**
	 * @param recurringOnThursday the recurringOnThursday to set
	 */
	public void setRecurringOnThursday(boolean recurringOnThursday) {
		this.recurringOnThursday = recurringOnThursday;
	}

	/**
	 * @return the recurringOnFriday
	 */
	public boolean isRecurringOnFriday() {
		return recurringOnFriday;
	}

	/**
	 * @param recurringOnFriday the recurringOnFriday to set
	 */
	public void setRecurringOnFriday(boolean recurringOnFriday) {
		this.recurringOnFriday = recurringOnFriday;
	}

	/**
	 * @return the recurringOnSaturday
	 */
	public boolean isRecurringOnSaturday() {
		return recurringOnSaturday;
	}

	/**
	 * @param recurringOnSaturday the recurringOnSaturday to set
	 */
	public void setRecurringOnSaturday(boolean recurringOnSaturday) {
		this.recurringOnSaturday = recurringOnSaturday;
	}

	/**
	 * @return the recurringOnSunday
	 */
	public boolean isRecurringOnSunday() {
		return recurringOnSunday;
	}

	/**
	 * @param recurringOnSunday the recurringOnSunday to set
	 */
	public void setRecurringOnSunday(boolean recurringOnSunday) {
		this.recurringOnSunday = recurringOnSunday;
	}

	/**
	 * @return the validInfinitely
	 */
	public boolean isValidInfinitely() {
		return validInfinitely;
	}

	/**
	 * Clears the end day as well as setting the flag, so after this call isValidInfinitely returns
	 * true and getValidUntilDay returns null.
	 */
	public void setValidInfinitely() {
		this.validUntilDay = null;
		this.validInfinitely = true;
	}

	/**
	 * @return the validUntilDay
	 */
	public Date getValidUntilDay() {
		// Unwraps the stored DayDate into a Date, or returns null when no end day is stored.
		return (validUntilDay != null) ? validUntilDay.getDate() : null;
	}

	/**
	 * Sets the final day of validity for the recurring rule and resets the validInfinitely flag.
	 * 
	 * @param validUntilDay the validUntilDay to set.
	 */
	public void setValidUntilDay(Date validUntilDay) {
		// A null date means no end, so it goes to setValidInfinitely instead of being stored.
		if (validUntilDay != null) {
			// The date is kept as a DayDate, and the flag is cleared so the rule now ends on that
			// day.
			this.validUntilDay = new DayDate(validUntilDay);
			this.validInfinitely = false;
		} else {
			setValidInfinitely();
		}
	}

	@Override
	public String toString() {
		return "SyvirelRideRecurringRule [recurringOnMonday=" + this.recurringOnMonday + ", recurringOnTuesday="
				+ this.recurringOnTuesday + ", recurringOnWednesday=" + this.recurringOnWednesday
				+ ", recurringOnThursday=" + this.recurringOnThursday + ", recurringOnFriday=" + this.recurringOnFriday
				+ ", recurringOnSaturday=" + this.recurringOnSaturday + ", recurringOnSunday=" + this.recurringOnSunday
				+ ", validInfinitely=" + this.validInfinitely + ", validUntilDay=" + this.validUntilDay + "]";
	}

	/**
	 * Mixes in every field that equals compares, using 1231 for true and 1237 for false as
	 * Boolean.hashCode does, so two equal rules get the same hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (recurringOnFriday ? 1231 : 1237);
		result = prime * result + (recurringOnMonday ? 1231 : 1237);
		result = prime * result + (recurringOnSaturday ? 1231 : 1237);
		result = prime * result + (recurringOnSunday ? 1231 : 1237);
		result = prime * result + (recurringOnThursday ? 1231 : 1237);
		result = prime * result + (recurringOnTuesday ? 1231 : 1237);
		result = prime * result + (recurringOnWednesday ? 1231 : 1237);
		result = prime * result + (validInfinitely ? 1231 : 1237);
		// A null end day adds 0, in line with equals treating two null end days as equal.
		result = prime * result + ((validUntilDay == null) ? 0 : validUntilDay.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass instead of using instanceof means an instance of a subclass is never
		// equal to a plain rule.
		if (getClass() != obj.getClass())
			return false;
		SyvirelRideRecurringRule other = (SyvirelRideRecurringRule) obj;
		if (recurringOnFriday != other.recurringOnFriday)
			return false;
		if (recurringOnMonday != other.recurringOnMonday)
			return false;
		if (recurringOnSaturday != other.recurringOnSaturday)
			return false;
		if (recurringOnSunday != other.recurringOnSunday)
			return false;
		if (recurringOnThursday != other.recurringOnThursday)
			return false;
		if (recurringOnTuesday != other.recurringOnTuesday)
			return false;
		if (recurringOnWednesday != other.recurringOnWednesday)
			return false;
		if (validInfinitely != other.validInfinitely)
			return false;
		// Two null end days count as equal; otherwise DayDate.equals decides, and a null on the
		// other side fails it.
		if (validUntilDay == null) {
			if (other.validUntilDay != null)
				return false;
		} else if (!validUntilDay.equals(other.validUntilDay))
			return false;
		return true;
	}
}
