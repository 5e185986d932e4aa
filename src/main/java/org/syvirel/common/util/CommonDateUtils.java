/*
 * Builds Date and DayDate values for today and the two days on either side by shifting the current
 * time by whole-day counts of seconds. It also shifts dates by the default zone's offset and
 * formats dates as text. Every shift goes through dateByAddingTimeIntervalInSeconds, and it and
 * each formatter return null for a null date. No state is kept between calls, and each formatter
 * builds a new SimpleDateFormat per call.
 */
package org.syvirel.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.syvirel.common.data.helper.DayDate;

public class CommonDateUtils {
	
/**
 * Goes back 172800 seconds (2 × 86400) from now before wrapping; the shift is a fixed number of
 * seconds, not calendar-day arithmetic.
 */
public static DayDate getDayBeforeYesterdayDayDate(){
		
		DayDate dayBeforeYesterday = new DayDate(CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), -172800));
		
		return dayBeforeYesterday;
	}
	
	public static DayDate getYesterdayDayDate(){
		
		DayDate yesterday = new DayDate(CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), -86400));
		
		return yesterday;
	}
	
	public static DayDate getTodayDayDate(){
		
		DayDate today = new DayDate(new Date());
		
		return today;
	}
	
	public static DayDate getTomorrowDayDate(){

		DayDate tomorrow = new DayDate(CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(),86400));
		
		return tomorrow;
	}
	
	public static DayDate getDayAfterTomorrowDayDate(){
		
		DayDate dayAfterTomorrow = new DayDate(CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(),172800));
		
		return dayAfterTomorrow;
	}
	
	
	
	
	
	public static Date getDayBeforeYesterday(){
		
		DayDate dayBeforeYesterday = new DayDate(CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), -172800));
		
		return dayBeforeYesterday.getDate();
	}
	
	public static Date getYesterday(){
		
		DayDate yesterday = new DayDate(CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), -86400));
		
		return yesterday.getDate();
	}
	
	public static Date getToday(){
		
		DayDate today = new DayDate(new Date());
		
		return today.getDate();
	}
	
	public static Date getTomorrow(){
		
		DayDate dayBeforeYesterday = new DayDate(CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(),86400));
		
		return dayBeforeYesterday.getDate();
	}
	
	public static Date getDayAfterTomorrow(){
		
		DayDate dayBeforeYesterday = new DayDate(CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(),172800));
		
		return dayBeforeYesterday.getDate();
	}
	
	public static Date getWithLocalTimezoneApplied(Date date)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Both offsets come from the default time zone at this instant, in milliseconds. For
		// example, a zone one hour east of UTC during summer time gives 3600000 + 3600000 =
		// 7200000, so 7200 seconds are added.
		int tz_offset = c.get(Calendar.ZONE_OFFSET);
		int dst_offset = c.get(Calendar.DST_OFFSET);
		int total_offset = tz_offset + dst_offset;

		date = CommonDateUtils.dateByAddingTimeIntervalInSeconds(date, total_offset/1000);
		
		return date;
	}
	
	public static Date getWithLocalTimezoneStripped(Date date)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int tz_offset = c.get(Calendar.ZONE_OFFSET);
		int dst_offset = c.get(Calendar.DST_OFFSET);
		int total_offset = tz_offset + dst_offset;

		// Unary minus applies before the division, so the same example subtracts 7200 seconds; the
		// offsets are read at the input instant, not at the result.
		date = CommonDateUtils.dateByAddingTimeIntervalInSeconds(date, -total_offset/1000);
		
		return date;
	}
	
	public static Date dateByAddingTimeIntervalInSeconds(Date date, long seconds)
	{
		Date newDate = null;
		
		// Seconds become milliseconds in long arithmetic, so 86400 adds 86400000 ms to the epoch
		// value.
		newDate = (date == null) ? null : new Date(date.getTime() + (seconds * 1000));
		
		return newDate;
	}
	
	public static String dateToISO8601Short(Date date)
	{
		String iso8601 = null;

		iso8601 = (date == null) ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);

		return iso8601;
	}
	
	public static String dateToISO8601Full(Date date)
	{
		String iso8601 = null;

		// Z prints the default zone's numeric offset without a colon, such as +0200, and the clock
		// fields are in that zone too.
		iso8601 = (date == null) ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date);

		return iso8601;
	}
	
	public static String dateToString(Date date, String format)
	{
		String dateString = null;

		// A malformed pattern makes the SimpleDateFormat constructor throw
		// IllegalArgumentException.
		dateString = (date == null) ? null : new SimpleDateFormat(format).format(date);

		return dateString;
	}
	
	public static String dateToStringLong(Date date)
	{
		String dateString = null;

		// E gives the abbreviated weekday name in the default locale.
		dateString = (date == null) ? null : new SimpleDateFormat("E, dd.MM.yyyy").format(date);

		return dateString;
	}
}
