/*
 * Immutable hour, minute, second and millisecond, used for a time of day or for a duration.
 */
package com.rentatec.nk.iface;

/**
 * A time of day or a duration.
 */
public final class NK_Time {

    private final int hour;
    private final int minute;
    private final int second;
    private final int millisecond;

    /**
     * Values are stored as given, with no range check or carrying, so 90 minutes stays 90 minutes
     * and never becomes one hour and 30 minutes.
     */
    public NK_Time(int hour, int minute, int second, int millisecond) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.millisecond = millisecond;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public int getMillisecond() {
        return millisecond;
    }
}
