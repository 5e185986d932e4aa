/*
 * Holds a calendar day as a year, a zero-based month (as Calendar.MONTH gives it) and a day of the
 * month, with no time of day. A DayDate is built from a Date, a "yyyy-MM-dd" string or raw
 * numbers, and getDate turns it back into midnight of that day in the default time zone. Equality,
 * hashing and ordering use only those three fields. The relative checks (today, yesterday, past
 * and so on) compare it with the current clock in the default time zone.
 */
package org.syvirel.common.data.helper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

import org.syvirel.common.util.CommonDateUtils;

public class DayDate implements Serializable, Comparable<DayDate>, Comparator<DayDate> {
    private static final String DATE_FORMAT  = "yyyy-MM-dd";

    private static final long serialVersionUID = -5669686199864866085L;

    private Integer year;
    private Integer month;
    private Integer day;

    public DayDate() {
        super();
        setDate(new Date());
    }

    /**
     * m is stored as given, so it is zero-based: 0 is January and 11 is December. There is no
     * range check, and the lenient GregorianCalendar in getDate rolls overflow forward, so m = 12
     * gives January of year y + 1.
     */
    public DayDate(int y, int m, int d) {
        super();
        year = y;
        month = m;
        day = d;
    }

    public DayDate(Date d) {
        super();
        setDate(d);
    }

    public DayDate(String d) throws ParseException {
        super();
        setDate(d);
    }

    /**
     * Takes the date in the default time zone and drops the time of day.
     */
    public void setDate(Date d) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);

        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }

    /**
     * DateFormat.parse reads from the start of the string and ignores any trailing text; it throws
     * ParseException when the start cannot be read. A month field of "03" is stored as 2.
     */
    public void setDate(String d) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        Date date = format.parse(d);

        setDate(date);
    }

    /**
     * Builds midnight at the start of the day in the default time zone, which is what isBefore,
     * isAfter, isPast and isFuture compare.
     */
    public Date getDate() {
        Calendar calendar = new GregorianCalendar(year, month, day);
        return calendar.getTime();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DayDate [");
        builder.append(toDateString());
        builder.append("]");
        return builder.toString();
    }

    /**
     * Writes the same "yyyy-MM-dd" pattern that the String constructor reads, so the text
     * round-trips.
     */
    public String toDateString() {
        Calendar calendar = new GregorianCalendar(year, month, day);
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        return format.format(calendar.getTime());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((day == null) ? 0 : day.hashCode());
        result = prime * result + ((month == null) ? 0 : month.hashCode());
        result = prime * result + ((year == null) ? 0 : year.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DayDate other = (DayDate) obj;
        if (day == null) {
            if (other.day != null) {
                return false;
            }
        } else if (!day.equals(other.day)) {
            return false;
        }
        if (month == null) {
            if (other.month != null) {
                return false;
            }
        } else if (!month.equals(other.month)) {
            return false;
        }
        if (year == null) {
            if (other.year != null) {
                return false;
            }
        } else if (!year.equals(other.year)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(DayDate another) {
        // Orders by year, then month, then day, using the same fields as equals, so the two agree.
        int result = year.compareTo(another.year);
        if  (result == 0) {
            result = month.compareTo(another.month);
            if (result == 0) {
                result = day.compareTo(another.day);
            }
        }
        return result;
    }

    @Override
    public int compare(DayDate object1, DayDate object2) {
        int result = object1.compareTo(object2);
        return result;
    }

    public boolean isToday() {
        Date today = new Date();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);

        Integer droidDay = calendar.get(Calendar.DAY_OF_MONTH);
        Integer droidMonth = calendar.get(Calendar.MONTH);
        Integer droidYear = calendar.get(Calendar.YEAR);

        return droidDay.equals(day) && droidMonth.equals(month) && droidYear.equals(year);
    }

    public boolean isYesterday() {
        // Steps back exactly 86,400 seconds from now and takes the calendar day of that moment.
        Date yesterday = CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), -24 * 60 * 60);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(yesterday);

        Integer droidDay = calendar.get(Calendar.DAY_OF_MONTH);
        Integer droidMonth = calendar.get(Calendar.MONTH);
        Integer droidYear = calendar.get(Calendar.YEAR);

        return droidDay.equals(day) && droidMonth.equals(month) && droidYear.equals(year);
    }

    public boolean isLastWeek() {
        // True for any day whose midnight falls after the instant seven days before now. Example:
        // at noon on day N, day N−7 gives false and day N−6 gives true, and so do today and every
        // later day.
        Date lastWeek = CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), -(7* 24 * 60 * 60));

        return isAfter(lastWeek);
    }

    public boolean isBefore(Date date) {
        return getDate().before(date);
    }

    public boolean isAfter(Date date) {
        return getDate().after(date);
    }

    public boolean isTomorrow() {
        Date tomorrow = CommonDateUtils.dateByAddingTimeIntervalInSeconds(new Date(), 24 * 60 * 60);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(tomorrow);

        Integer droidDay = calendar.get(Calendar.DAY_OF_MONTH);
        Integer droidMonth = calendar.get(Calendar.MONTH);
        Integer droidYear = calendar.get(Calendar.YEAR);

        return droidDay.equals(day) && droidMonth.equals(month) && droidYear.equals(year);
    }

    public boolean isPast() {
        // Today's midnight is also before now, so isToday is excluded to keep today out.
        return getDate().before(new Date()) && !isToday();
    }

    public boolean isFuture() {
        // Midnight of any day from tomorrow on lies after now, so the result is true from tomorrow
        // onward.
        return getDate().after(new Date()) && !isToday();
    }
}
