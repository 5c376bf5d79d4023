/*
 * A vertical cell that keeps one fixed day and whether that day belongs to the month whose grid
 * holds it. Its two TextViews are given to it after it is built, and setState reads both of them,
 * so they have to be set before the picker's first refresh. setState runs again on every refresh
 * and sets the text, transparency, background, subtitle and click handling all at once.
 */
package com.dalrirex.calendarpickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import utils.AppUtils;

/**
 * One day of a month grid. The day view fills it with a day-number text and a subtitle text; the
 * calendar then sets its state.
 */
public class CalendarCellView extends LinearLayout {

    /**
     * Fixed for the life of the cell; building the grid again makes new cells.
     */
    private final Date date;
    private final boolean currentMonth;
    private TextView dayOfMonthTextView;
    private TextView subTitleTextView;

    public CalendarCellView(Context context, Date date, boolean currentMonth) {
        super(context);
        this.date = date;
        this.currentMonth = currentMonth;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public Date getDate() {
        return date;
    }

    /** False for the days of the neighbouring months that fill the first and last weeks. */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setDayOfMonthTextView(TextView dayOfMonthTextView) {
        this.dayOfMonthTextView = dayOfMonthTextView;
    }

    public TextView getDayOfMonthTextView() {
        return dayOfMonthTextView;
    }

    public void setSubTitleTextView(TextView subTitleTextView) {
        this.subTitleTextView = subTitleTextView;
    }

    public TextView getSubTitleTextView() {
        return subTitleTextView;
    }

    /**
     * Shows the day number (or nothing when showDay is false), dims days that cannot be chosen,
     * marks the selected day and writes the subtitle in its colour. Only selectable days take
     * taps.
     */
    void setState(boolean showDay, boolean selectable, boolean selected, CalendarSubTitle subTitle,
                  OnClickListener clickListener) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The day number is read in the default time zone, the same one the picker uses to build
        // and compare days.
        dayOfMonthTextView.setText(showDay ? String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) : "");
        // Each case dims only once. A day of this month that cannot be chosen fades the whole cell
        // to 0.4. A day of another month keeps the cell opaque and fades only its number to 0.4.
        setAlpha(selectable || !currentMonth ? 1f : 0.4f);
        dayOfMonthTextView.setAlpha(currentMonth ? 1f : 0.4f);
        if (subTitle != null) {
            subTitleTextView.setText(subTitle.getTitle());
            subTitleTextView.setTextColor(subTitle.getColor());
        } else {
            // Cleared explicitly, so a subtitle that has been removed does not stay on screen
            // after a refresh.
            subTitleTextView.setText("");
        }
        setSelected(selected);
        // The theme's primary colour at a quarter of its opacity.
        setBackgroundColor(selected ? (AppUtils.getPrimaryColor(getContext()) & 0x00FFFFFF) | 0x40000000 : Color.TRANSPARENT);
        // setOnClickListener makes a view clickable, so setClickable comes after it. That way a
        // day that can't be chosen loses both the listener and its clickable state.
        setOnClickListener(selectable ? clickListener : null);
        setClickable(selectable);
    }
}
