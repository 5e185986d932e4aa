package org.syvirel.base.data.filter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Use this POJO to filter rides
 *
 */
public class SyvirelRideFilter implements Serializable, Cloneable {
	
	/**
	 * Serial version
	 */
	private static final long serialVersionUID = 4292986627331356545L;

	// Properties
	private Date departingAfter;
	/**
	 * True when departingAfter was set through setDepartingAfterDay, meaning a whole day rather
	 * than an exact timestamp. Each setter overwrites this flag.
	 */
	private boolean departingAfterIsDay;
	
	private Date departingBefore;
	private boolean departingBeforeIsDay;
	
	/**
	 * Calendar-style values in the default timezone. The month runs 1 to 12, not Calendar's 0 to
	 * 11. Null means that part is not filtered.
	 */
	private Integer departingYear;
	private Integer departingMonth;
	private Integer departingDay;
	
	private Boolean onlyUnfinished;
	
	
	/**
	 * Create a copy of this filter
	 * 
	 * @return copy of this filter
	 * @throws CloneNotSupportedException
	 */
	@Override
	public SyvirelRideFilter clone() throws CloneNotSupportedException {
		// The Date objects are copied, so calling setTime on one filter's Date does not change the
		// other.
		SyvirelRideFilter clone = (SyvirelRideFilter) super.clone();
		
		clone.departingAfter = departingAfter == null ? null : (Date) departingAfter.clone();
		clone.departingAfterIsDay = departingAfterIsDay;
		clone.departingBefore = departingBefore == null ? null : (Date) departingBefore.clone();
		clone.departingBeforeIsDay = departingBeforeIsDay;
		clone.departingYear = departingYear;
		clone.departingMonth = departingMonth;
		clone.departingDay = departingDay;
		clone.onlyUnfinished = onlyUnfinished;
		
		return clone;
	}
	
	/**
	 * Set year, month and day on ride filter, based on a {@link Date} object
	 * 
	 * @param date Date object to use as source for date filter
	 */
	public void setYearMonthDayFromDate(Date date) {
		// Uses the default timezone and locale, so the same instant can give a different day on
		// another device. A null date throws NullPointerException in setTime.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		this.departingDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based: January is 0 and is stored as 1.
		this.departingMonth = calendar.get(Calendar.MONTH) + 1;
		this.departingYear = calendar.get(Calendar.YEAR);
	}
	
	/**
	 * Compare year, month and day of a {@link Date} object with the filter's year, month and day
	 * (hours, minutes and seconds are ignored, unset filter values match any value)
	 * 
	 * @param date Date object to use for comparison
	 * @return if year, month and day of passed {@link Date} object match the filter
	 */
	public boolean isEqualYearMonthDay(Date date) {
		// Uses the same default-timezone Calendar as setYearMonthDayFromDate, so a Date passed to
		// both matches its own filter.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR);
		
		// Each null check must come first, because the comparison unboxes the Integer and would
		// throw on null. With only departingMonth set to 3, every date in March of any year
		// matches; with all three null, every date matches.
		return (this.departingYear == null || year == this.departingYear)
			&& (this.departingMonth == null || month == this.departingMonth)
			&& (this.departingDay == null || day == this.departingDay);
	}
	
	/**
	 * Get future date of departure to filter rides
	 * 
	 * @return future date
	 */
	public Date getDepartingAfter() {
		return departingAfter;
	}

	/**
	 * Check if flag of future date of departure is used to match a whole day instead of an exact timestamp
	 * 
	 * @return true, if future date should be handled like a day
	 */
	public boolean isDepartingAfterDay() {
		return departingAfterIsDay;
	}
	
	/**
	 * Set future date of departure (handled like a whole day)
	 * 
	 * @param departingAfter future date
	 */
	public void setDepartingAfterDay(Date departingAfter) {
		// Last setter wins: a later call to setDepartingAfter resets the flag to false.
		this.departingAfter = departingAfter;
		this.departingAfterIsDay = true;
	}
	
	
	/**
	 * Set future date of departure
	 * 
	 * @param departingAfter future date
	 */
	public void setDepartingAfter(Date departingAfter) {
		this.departingAfter = departingAfter;
		this.departingAfterIsDay = false;
	}

	/**
	 * Get past date of departure to filter rides
	 * 
	 * @return past date
	 */
	public Date getDepartingBefore() {
		return departingBefore;
	}

	/**
	 * Check if flag of past date of departure is used to match a whole day instead of an exact timestamp
	 * 
	 * @return true, if past date should be handled like a day
	 */
	public boolean isDepartingBeforeDay() {
		return departingBeforeIsDay;
	}
	
	/**
	 * Set past date of departure (handled like a whole day)
	 * 
	 * @param departingBefore past date
	 */
	public void setDepartingBeforeDay(Date departingBefore) {
		// Last setter wins: a later call to setDepartingBefore resets the flag to false.
		this.departingBefore = departingBefore;
		this.departingBeforeIsDay = true;
	}
	
	/**
	 * Set past date of departure
	 * 
	 * @param departingBefore past date
	 */
	public void setDepartingBefore(Date departingBefore) {
		this.departingBefore = departingBefore;
		this.departingBeforeIsDay = false;
	}


	/**
	 * Get departing year filter (optional, used with month and day)
	 * 
	 * @return departing year filter
	 */
	public Integer getDepartingYear() {
		return departingYear;
	}

	
	/**
	 * Set departing year filter (optional, used with month and day)
	 * 
	 * @param departingYear departing year filter
	 */
	public void setDepartingYear(Integer departingYear) {
		this.departingYear = departingYear;
	}
	
	/**
	 * Get departing month filter (optional, used with year and day)
	 * 
	 * @return departing month filter
	 */
	public Integer getDepartingMonth() {
		return departingMonth;
	}

	/**
	 * Set departing month filter (optional, used with year and day)
	 * 
	 * @param departingMonth departing month filter
	 */
	public void setDepartingMonth(Integer departingMonth) {
		this.departingMonth = departingMonth;
	}

	/**
	 * Get departing day filter (optional, used with year and month)
	 * 
	 * @return departing day filter
	 */
	public Integer getDepartingDay() {
		return departingDay;
	}

	/**
	 * Set departing day filter (optional, used with year and month)
	 * 
	 * @param departingDay departing day filter
	 */
	public void setDepartingDay(Integer departingDay) {
		this.departingDay = departingDay;
	}
	
	/**
	 * Get only unfinished rides (optional)
	 * 
	 * @return only unfinished rides
	 */
	public Boolean getOnlyUnfinished() {
		return onlyUnfinished;
	}

	/**
	 * Set only unfinished rides (optional)
	 * 
	 * @param onlyUnfinished only unfinished rides
	 */
	public void setOnlyUnfinished(Boolean onlyUnfinished) {
		this.onlyUnfinished = onlyUnfinished;
	}

	@Override
	public String toString() {
		return "SyvirelRideFilter [departingAfter=" + departingAfter
				+ ", departingAfterIsDay=" + departingAfterIsDay
				+ ", departingBefore=" + departingBefore
				+ ", departingBeforeIsDay=" + departingBeforeIsDay
				+ ", departingYear=" + departingYear
				+ ", departingMonth=" + departingMonth + ", departingDay="
				+ departingDay + ", onlyUnfinished=" + onlyUnfinished + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((departingAfter == null) ? 0 : departingAfter.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode returns for true and false.
		result = prime * result + (departingAfterIsDay ? 1231 : 1237);
		result = prime
				* result
				+ ((departingBefore == null) ? 0 : departingBefore.hashCode());
		result = prime * result + (departingBeforeIsDay ? 1231 : 1237);
		result = prime * result
				+ ((departingDay == null) ? 0 : departingDay.hashCode());
		result = prime * result
				+ ((departingMonth == null) ? 0 : departingMonth.hashCode());
		result = prime * result
				+ ((departingYear == null) ? 0 : departingYear.hashCode());
		result = prime * result + ((onlyUnfinished != null) ? onlyUnfinished.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		SyvirelRideFilter other = (SyvirelRideFilter) obj;
		if (departingAfter == null) {
			if (other.departingAfter != null) return false;
		} else if (!departingAfter.equals(other.departingAfter)) return false;
		// The day flag takes part, so the same date set as a day and as a timestamp gives unequal
		// filters.
		if (departingAfterIsDay != other.departingAfterIsDay) return false;
		if (departingBefore == null) {
			if (other.departingBefore != null) return false;
		} else if (!departingBefore.equals(other.departingBefore))
			return false;
		if (departingBeforeIsDay != other.departingBeforeIsDay) return false;
		if (departingDay == null) {
			if (other.departingDay != null) return false;
		} else if (!departingDay.equals(other.departingDay)) return false;
		if (departingMonth == null) {
			if (other.departingMonth != null) return false;
		} else if (!departingMonth.equals(other.departingMonth)) return false;
		if (departingYear == null) {
			if (other.departingYear != null) return false;
		} else if (!departingYear.equals(other.departingYear)) return false;
		if (onlyUnfinished == null) {
			if (other.onlyUnfinished != null) return false;
		} else if (!onlyUnfinished.equals(other.onlyUnfinished)) return false;
		return true;
	}

}
