/*
 * Holds the year, month and day of one calendar grid cell. MonthFragmentFactory fills them with a
 * 1-based month, while padding cells keep all three at 0.
 */
package com.fenvarex.carnt.app.maintain.model;

public class CalendarDay {

    private int year;

    private int day;

    private int month;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
