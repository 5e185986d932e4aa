/*
 * Immutable year, month and day; the constructor takes any ints without range checks, and the
 * getters return them unchanged.
 */
package com.rentatec.nk.iface;

/**
 * A calendar date.
 */
public final class NK_Date {

    private final int year;
    private final int month;
    private final int day;

    public NK_Date(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
