/*
 * Holds its values and never changes them. The picker looks it up by its date's day, ignoring the
 * time, and shows the title under that day in the stored colour.
 */
package com.dalrirex.calendarpickerview;

import java.util.Date;

/** A short text shown under one day of the calendar, in its own colour. */
public class CalendarSubTitle {

    private final Date date;
    private final String title;
    private final int color;

    public CalendarSubTitle(Date date, String title, int color) {
        this.date = date;
        this.title = title;
        this.color = color;
    }

    public Date getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }
}
