/*
 * Mutable record of one position fix: coordinates, integer speed and altitude, the altitude's
 * unit, and a timestamp held twice, as six numbers and as a Date.
 */
package com.rentatec.navigator_select.util.cockpit;

import com.rentatec.nk.iface.NK_MeasurementUnit;

import java.util.Date;

/**
 * Setters do no checks or conversion, so ranges and units are whatever the caller passes;
 * ChartFactory.buildPositionData fills every field.
 */
public final class PositionData {
    /**
     * Applies to altitude only; no unit is recorded for speed.
     */
    private NK_MeasurementUnit altitudeUnit;
    private int hour;
    private int minute;
    private float latitude;
    private float longitude;
    private int speed;
    private int second;
    private int year;
    private int month;
    private int day;
    /**
     * Not derived from the year-to-second fields; setting one side does not update the other, so
     * the two agree only when both are set together.
     */
    private Date date;
    private int altitude;

    public final Date getDate() {
        return this.date;
    }

    /**
     * Stores the caller's Date reference, so later changes to that Date object show through
     * getDate.
     */
    public final void setDate(Date date) {
        this.date = date;
    }

    public final float getLongitude() {
        return this.longitude;
    }

    public final void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public final float getLatitude() {
        return this.latitude;
    }

    public final void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public final int getSpeed() {
        return this.speed;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }

    public final int getAltitude() {
        return this.altitude;
    }

    public final void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public final int getYear() {
        return this.year;
    }

    public final void setYear(int year) {
        this.year = year;
    }

    public final int getMonth() {
        return this.month;
    }

    public final void setMonth(int month) {
        this.month = month;
    }

    public final int getDay() {
        return this.day;
    }

    public final void setDay(int day) {
        this.day = day;
    }

    public final int getHour() {
        return this.hour;
    }

    public final void setHour(int hour) {
        this.hour = hour;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final void setMinute(int minute) {
        this.minute = minute;
    }

    public final int getSecond() {
        return this.second;
    }

    public final void setSecond(int second) {
        this.second = second;
    }

    public final NK_MeasurementUnit getAltitudeUnit() {
        return this.altitudeUnit;
    }

    public final void setAltitudeUnit(NK_MeasurementUnit altitudeUnit) {
        this.altitudeUnit = altitudeUnit;
    }
}
