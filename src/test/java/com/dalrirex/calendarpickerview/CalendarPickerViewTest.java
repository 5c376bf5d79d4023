/*
 * Robolectric tests for CalendarPickerView. Each test builds a picker on a bare themed activity
 * and calls init with a date range. It then walks the view tree for day cells and checks which
 * cells are clickable, what subtitle text and colour they show, and which selection callbacks
 * fire. Cells exist only after init lays the months out, so every lookup comes after init. The
 * helper cell matches a day by exact Date equality, which is why day always builds dates the same
 * way.
 */
package com.dalrirex.calendarpickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalendarPickerViewTest {
    private CalendarPickerView calendar;

    @Before
    public void setUp() {
        // The activity is only built, not created, because the picker is constructed directly with
        // a null attribute set instead of being inflated from a layout; the theme is set before
        // the constructor runs.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        activity.setTheme(com.dalrirex.bupee.R.style.AppTheme);
        calendar = new CalendarPickerView(activity, null);
    }

    /**
     * clear() wipes the current time fields first, so two calls with the same arguments give equal
     * Dates, which cell relies on; month is zero-based, as with Calendar.JANUARY.
     */
    private static Date day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, dayOfMonth);
        return c.getTime();
    }

    /**
     * A depth-first walk that stops at each CalendarCellView without descending into it, so the
     * text views inside a cell are never collected.
     */
    private static void collect(View v, List<CalendarCellView> out) {
        if (v instanceof CalendarCellView) {
            out.add((CalendarCellView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private CalendarCellView cell(Date date) {
        List<CalendarCellView> cells = new ArrayList<>();
        collect(calendar, cells);
        for (CalendarCellView c : cells) {
            // Only current-month cells count, so a date that also appears as a filler day in a
            // neighbouring month's grid is matched just once.
            if (c.isCurrentMonth() && c.getDate().equals(date)) {
                return c;
            }
        }
        // Throwing here makes a missing cell fail the test with the date in the message, instead
        // of a NullPointerException later.
        throw new AssertionError("no cell for " + date);
    }

    @Test
    public void laysOutWholeMonthsAndOnlyDaysInRangeTakeTaps() {
        // Jan 15 up to Feb 10 (exclusive): January and February 2024 are laid out in full.
        calendar.init(day(2024, Calendar.JANUARY, 15), day(2024, Calendar.FEBRUARY, 10))
                .inMode(CalendarPickerView.SelectionMode.NONE);
        // SelectionMode.NONE still leaves in-range cells clickable, which the count below relies
        // on.
        List<CalendarCellView> cells = new ArrayList<>();
        collect(calendar, cells);
        int days = 0;
        int tappable = 0;
        for (CalendarCellView c : cells) {
            if (c.isCurrentMonth()) {
                days++;
                if (c.isClickable()) {
                    tappable++;
                }
            }
        }
        // 2024 is a leap year, so February has 29 days: 31 + 29 = 60 current-month cells.
        assertEquals(31 + 29, days);
        // Tappable days are January 15–31 (17 days) and February 1–9 (9 days), because the end
        // date is exclusive.
        assertEquals(17 + 9, tappable);
        assertFalse(cell(day(2024, Calendar.FEBRUARY, 10)).isClickable());
    }

    @Test
    public void subtitleShowsUnderItsDayInItsColour() {
        calendar.init(day(2024, Calendar.MARCH, 1), day(2024, Calendar.APRIL, 1));
        ArrayList<CalendarSubTitle> subTitles = new ArrayList<>();
        subTitles.add(new CalendarSubTitle(day(2024, Calendar.MARCH, 12), "70.5", 0xFF388E3C));
        // setSubTitles comes after init, so cells that are already laid out must pick up the
        // change.
        calendar.setSubTitles(subTitles);

        CalendarCellView marked = cell(day(2024, Calendar.MARCH, 12));
        assertEquals("12", marked.getDayOfMonthTextView().getText().toString());
        assertEquals("70.5", marked.getSubTitleTextView().getText().toString());
        assertEquals(0xFF388E3C, marked.getSubTitleTextView().getCurrentTextColor());
        // A day without a subtitle shows empty text rather than text left over from another cell.
        assertEquals("", cell(day(2024, Calendar.MARCH, 13)).getSubTitleTextView().getText().toString());
    }

    @Test
    public void tapReportsSelectedThenUnselectedOnSecondTap() {
        calendar.init(day(2024, Calendar.MARCH, 1), day(2024, Calendar.APRIL, 1));
        final List<String> events = new ArrayList<>();
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Dates are recorded as epoch millis, so events can be compared as plain strings.
                events.add("selected " + date.getTime());
            }

            @Override
            public void onDateUnselected(Date date) {
                events.add("unselected " + date.getTime());
            }
        });
        Date date = day(2024, Calendar.MARCH, 5);

        cell(date).performClick();
        assertTrue(cell(date).isSelected());
        cell(date).performClick();

        // Exactly two events: the second tap on a selected day unselects it instead of selecting
        // it again, and both callbacks get the tapped date.
        assertEquals(2, events.size());
        assertEquals("selected " + date.getTime(), events.get(0));
        assertEquals("unselected " + date.getTime(), events.get(1));
        assertFalse(cell(date).isSelected());
    }
}
