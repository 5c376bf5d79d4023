/*
 * Builds the two text views of one calendar day cell and registers them with the cell, so the
 * calendar can later write the day number and subtitle into them through the cell.
 */
package utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.dalrirex.calendarpickerview.CalendarCellView;

/**
 * Fills each day cell of the calendar with its views: the day number and, under it, a one-line
 * subtitle.
 */
public class CustomDayView {

    private final Context context;

    public CustomDayView(Context context) {
        this.context = context;
    }

    public void makeCellView(CalendarCellView parent) {
        TextView day = new TextView(context);
        day.setGravity(Gravity.CENTER);
        day.setTextSize(14);
        // The day gets 6 dp of top padding and the subtitle 6 dp of bottom padding, both converted
        // to pixels, keeping the pair off the cell edges.
        day.setPadding(0, AppUtils.dpToPx(6), 0, 0);

        TextView subTitle = new TextView(context);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setTextSize(9);
        subTitle.setSingleLine(true);
        subTitle.setEllipsize(TextUtils.TruncateAt.END);
        subTitle.setPadding(0, 0, 0, AppUtils.dpToPx(6));

        parent.addView(day);
        parent.addView(subTitle);
        // addView only places the views in the layout; these two calls tell the cell which views
        // hold the day number and the subtitle.
        parent.setDayOfMonthTextView(day);
        parent.setSubTitleTextView(subTitle);
    }
}
