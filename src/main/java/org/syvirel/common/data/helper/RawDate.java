package org.syvirel.common.data.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.syvirel.common.util.CommonDateUtils;

/**
 * Date parsed from or formatted to the ISO 8601 format "yyyy-MM-dd'T'HH:mm:ss".
 * 
 * Unless created as returned by the API, the value is kept with the local timezone stripped;
 * getWithLocalTimezone() applies the local timezone again.
 */
public class RawDate extends Date {
	/**
	 * The pattern has no zone, so parse and format use the default time zone.
	 */
	private static final String DATE_FORMAT  = "yyyy-MM-dd'T'HH:mm:ss";
	
	private static final long serialVersionUID = 5016831866927225273L;

	public RawDate() {
		super();
		// The current time with the local offset stripped, like other non-API values.
		setDate(new Date(), false);
	}
	
	/**
	 * @deprecated Constructor from super class is deprecated too!
	 */
	public RawDate(int year, int month, int day) {
		super(year, month, day);
	}
	
	/**
	 * @deprecated Constructor from super class is deprecated too!
	 */
	public RawDate(int year, int month, int day, int hour, int minute) {
		super(year, month, day, hour, minute);
	}
	
	/**
	 * @deprecated Constructor from super class is deprecated too!
	 */
	public RawDate(int year, int month, int day, int hour, int minute, int second) {
		super(year, month, day, hour, minute, second);
	}
	
	/**
	 * Millis are stored as given, without stripping.
	 */
	public RawDate(long milisSinceUtcEpoch) {
		super(milisSinceUtcEpoch);
	}
	
	/**
	 * Parsed in the default time zone, then stripped of the local offset.
	 */
	public RawDate(String utcDate) throws ParseException {
		super();
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		 
		Date javaDate = format.parse(utcDate);
		
		setDate(javaDate,false);
	}

	/**
	 * When apiReturned is true the instant is kept as is; when false the local timezone is
	 * stripped.
	 */
	public RawDate(Date date, boolean apiReturned) {
	    setDate(date, apiReturned);
	}

	private void setDate(Date date, boolean apiReturned) {
	    Date out = date;
	    if (!apiReturned) {
	        out = CommonDateUtils.getWithLocalTimezoneStripped(out);
	    }
	    setTime(out.getTime());
	}

	public Date getWithLocalTimezone() {
		return CommonDateUtils.getWithLocalTimezoneApplied(this);
	}
	
	@Override
    public String toString() {
        // "Z" appends the numeric zone offset to each formatted value.
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT + "Z");
        StringBuilder builder = new StringBuilder();
        builder.append("RawDate [date = ");
        builder.append(f.format(this));
        builder.append(", tz corrected = ");
        builder.append(f.format(getWithLocalTimezone()));
        builder.append("]");
        return builder.toString();
    }

	public String toDateString() {
		SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
		// The local timezone is applied again before formatting.
		return f.format(getWithLocalTimezone());
	}

	public RawDate dateByAddingTimeIntervalInSeconds(Integer offset) {
		RawDate result = this;
		// A null or zero offset returns this same instance. Otherwise the new RawDate is built
		// from millis, with no further stripping.
		if (offset != null && offset != 0) {
			Date out = CommonDateUtils.dateByAddingTimeIntervalInSeconds(this, offset);
			result = new RawDate(out.getTime());
		}
		
		return result;
	}
}
