/*
 * Holds one month's week, month and year numbers, a Date and a display label. All values are fixed
 * at construction except the label, which only this package can replace through setLabel.
 */
package com.dalrirex.calendarpickerview;

import java.util.Date;

class MonthDescriptor {

    private final int month;
    private final int year;
    private final int week;
    private final Date date;
    private String label;

    /**
     * Arguments come in week, month, year order, which differs from the field order, so callers
     * must pass week first.
     */
    public MonthDescriptor(int week, int month, int year, Date date,
                           String label) {
        this.month = month;
        this.year = year;
        this.week = week;
        this.date = date;
        this.label = label;
    }

    public Date getDate() {
        return date;
    }

    public String getLabel() {
        return label;
    }

    public int getMonth() {
        return month;
    }

    public int getWeek() {
        return week;
    }

    public int getYear() { return year; }

    void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        // The date is left out of this text.
        return "MonthDescriptor{" + "label='" + label + '\''
                + ", month=" + month + ", year=" + year + ", week=" + week +'}';
    }

}
