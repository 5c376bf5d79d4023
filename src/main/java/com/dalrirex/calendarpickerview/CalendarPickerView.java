/*
 * Shows months as grids of day cells and keeps one marked day. init turns the date range into
 * month descriptors, validateAndUpdate builds one view per month and gathers every cell in grid
 * order, and refreshCells sets each cell's state from the shared fields: range, selection,
 * subtitles, displayOnly and showDayOtherMonth. Every setter that changes these fields calls
 * refreshCells. Days are compared with an integer key, so the time of day never matters. The
 * setters do nothing visible until init has laid out cells, because refreshCells does nothing
 * while there are none.
 */
package com.dalrirex.calendarpickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import utils.CustomDayView;

/**
 * Month calendar: one grid of weeks for every month from the minimum date to the maximum date
 * (exclusive), with a subtitle under the days that have one. Taps on a day inside the range are
 * reported to the OnDateSelectedListener.
 */
public class CalendarPickerView extends LinearLayout {

    /** NONE: a tapped day is only marked until it is tapped again; nothing else is kept. */
    public enum SelectionMode {
        NONE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /** Returned by init to finish setting the calendar up. */
    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            selectionMode = mode;
            return this;
        }

        /** The days are shown but take no taps. */
        public FluentInitializer displayOnly() {
            displayOnly = true;
            // init has already refreshed the cells with displayOnly false, so they are refreshed
            // again here to turn taps off.
            refreshCells();
            return this;
        }
    }

    private final List<MonthDescriptor> months = new ArrayList<>();
    /**
     * All months' cells in order. A day in a month's last week may show up again as another
     * month's cell, but only the copy in its own month can be tapped or marked.
     */
    private final List<CalendarCellView> cells = new ArrayList<>();
    /**
     * The setter can store null; refreshCells then shows no subtitles.
     */
    private ArrayList<CalendarSubTitle> subTitles = new ArrayList<>();
    private Date minDate;
    private Date maxDate;
    private SelectionMode selectionMode = SelectionMode.NONE;
    private boolean displayOnly;
    private boolean showDayOtherMonth;
    private CustomDayView customDayView;
    private OnDateSelectedListener onDateSelectedListener;
    /**
     * Kept across refreshes and grid rebuilds, and matched by day only.
     */
    private Date selectedDate;

    private final OnClickListener cellClickListener = new OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
            Date date = ((CalendarCellView) view).getDate();
            // A second tap on the marked day clears the mark and is reported as unselected.
            boolean selected = selectedDate == null || dayKey(selectedDate) != dayKey(date);
            selectedDate = selected ? date : null;
            // The cells are redrawn before the listener is called, so it already sees the new
            // state.
            refreshCells();
            if (onDateSelectedListener != null) {
                if (selected) {
                    onDateSelectedListener.onDateSelected(date);
                } else {
                    onDateSelectedListener.onDateUnselected(date);
                }
            }
        }
    };

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A default day view, so buildMonth always has one even if setCustomDayView is never
        // called.
        customDayView = new CustomDayView(context);
    }

    /**
     * Lays out every month from minDate's month up to the month of the last day before maxDate's
     * day. Days before minDate's day or from maxDate's day on are shown but cannot be tapped.
     * Clears the selection.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        // init resets selection, displayOnly and mode, so displayOnly and inMode only hold when
        // they are called on the initializer that init returns.
        this.selectedDate = null;
        this.displayOnly = false;
        this.selectionMode = SelectionMode.NONE;
        months.clear();
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        Calendar month = Calendar.getInstance();
        month.setTime(minDate);
        // Starts at midnight on the 1st of minDate's month, so each added month lands on the next
        // 1st.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        // For a range from the 15th of one month to the 1st of the month after next, this covers
        // two months; moving maxDate one day later adds a third. If maxDate is not later than the
        // 1st of minDate's month, there are no months at all.
        while (dayKey(month.getTime()) < dayKey(maxDate)) {
            // Blank leading days: with Sunday as the first day of the week and day 1 on a
            // Wednesday, (4 − 1 + 7) % 7 = 3.
            int offset = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
            // Weeks needed, rounding up: 3 leading days and 31 days give (3 + 31 + 6) / 7 = 5.
            int weeks = (offset + month.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
            months.add(new MonthDescriptor(weeks, month.get(Calendar.MONTH), month.get(Calendar.YEAR),
                    month.getTime(), monthFormat.format(month.getTime())));
            month.add(Calendar.MONTH, 1);
        }
        validateAndUpdate();
        return new FluentInitializer();
    }

    /** Builds the month grids again, with the current day view. */
    public void validateAndUpdate() {
        // Old views and cells are dropped first, so cells only ever holds the grid on screen.
        removeAllViews();
        cells.clear();
        for (MonthDescriptor month : months) {
            addView(buildMonth(month));
        }
        refreshCells();
    }

    public void setCustomDayView(CustomDayView customDayView) {
        this.customDayView = customDayView;
        validateAndUpdate();
    }

    /** Whether the days of the neighbouring months that fill a month's first and last weeks show their number. */
    public void setShowDayOtherMonth(boolean showDayOtherMonth) {
        this.showDayOtherMonth = showDayOtherMonth;
        refreshCells();
    }

    /** Replaces the subtitles; each is shown under its day in its colour. */
    public void setSubTitles(ArrayList<CalendarSubTitle> subTitles) {
        this.subTitles = subTitles;
        refreshCells();
    }

    /** Marks a day without telling the listener. */
    public void selectDate(Date date) {
        selectedDate = date;
        refreshCells();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    private LinearLayout buildMonth(MonthDescriptor month) {
        Context context = getContext();
        LinearLayout monthView = new LinearLayout(context);
        monthView.setOrientation(VERTICAL);

        TextView title = new TextView(context);
        title.setText(month.getLabel());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(16);
        monthView.addView(title);

        Calendar day = Calendar.getInstance();
        day.setTime(month.getDate());
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        LinearLayout header = new LinearLayout(context);
        for (int c = 0; c < 7; c++) {
            TextView name = new TextView(context);
            // getShortWeekdays is indexed by the Calendar constants 1 to 7. With Monday (2) as the
            // first day, c = 0 gives index 2, Monday, and c = 6 wraps to index 1, Sunday.
            name.setText(weekdays[(day.getFirstDayOfWeek() - 1 + c) % 7 + 1]);
            name.setGravity(Gravity.CENTER);
            header.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        monthView.addView(header);

        // The grid starts on the first day of the week that holds day 1.
        day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7));
        for (int r = 0; r < month.getWeek(); r++) {
            LinearLayout week = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                CalendarCellView cell = new CalendarCellView(context, day.getTime(),
                        day.get(Calendar.MONTH) == month.getMonth());
                // The day view fills the cell before it is added. setState reads both TextViews,
                // so the day view is expected to set them.
                customDayView.makeCellView(cell);
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                cells.add(cell);
                // Adding by DATE carries across month and year ends, which is how the leading and
                // trailing days come from the neighbouring months.
                day.add(Calendar.DATE, 1);
            }
            monthView.addView(week);
        }
        return monthView;
    }

    private void refreshCells() {
        // Before init there are no days; the settings apply when init lays them out.
        if (cells.isEmpty()) {
            return;
        }
        // Keyed by day: when two subtitles fall on the same day, the later one in the list wins.
        Map<Integer, CalendarSubTitle> byDay = new HashMap<>();
        if (subTitles != null) {
            for (CalendarSubTitle subTitle : subTitles) {
                byDay.put(dayKey(subTitle.getDate()), subTitle);
            }
        }
        Integer selectedKey = selectedDate == null ? null : dayKey(selectedDate);
        // minDate and maxDate are set whenever cells exist, because only init leads to cells.
        int minKey = dayKey(minDate);
        int maxKey = dayKey(maxDate);
        for (CalendarCellView cell : cells) {
            int key = dayKey(cell.getDate());
            // The range is half-open: minDate's day can be chosen, maxDate's day cannot.
            boolean inRange = key >= minKey && key < maxKey;
            boolean current = cell.isCurrentMonth();
            // A day of another month only ever shows its number, when showDayOtherMonth allows it.
            // It is never selectable or marked and never shows a subtitle.
            cell.setState(current || showDayOtherMonth,
                    current && inRange && !displayOnly,
                    current && selectedKey != null && selectedKey == key,
                    current ? byDay.get(key) : null,
                    cellClickListener);
        }
    }

    /** yyyymmdd of a date, to compare days whatever their time. */
    private static int dayKey(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // MONTH counts from 0, hence the + 1. Year Y, month index 2 and day 5 give Y*10000 + 305,
        // so comparing keys as numbers puts days in calendar order.
        return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }
}
