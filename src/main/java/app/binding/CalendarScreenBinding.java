/*
 * Binds the calendar_screen layout, whose root must be a CoordinatorLayout, to typed view fields.
 * inflate builds the tree and hands it to bind. bind looks up fourteen children by ID in a fixed
 * order: the picker, two linear layouts, four text views, the scroll view, the refresh layout,
 * then five more text views. It builds an instance only when all of them are found. Callers then
 * reach the views through the public fields or getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.dalrirex.bupee.R;
import com.dalrirex.calendarpickerview.CalendarPickerView;

/**
 * View binding for the calendar_screen.xml layout.
 */
public final class CalendarScreenBinding {
    private final CoordinatorLayout root;

    public final CalendarPickerView calendarPicker;
    /**
     * Same object as root, because bind fills it by casting rootView rather than by a lookup.
     */
    public final CoordinatorLayout container;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    public final TextView textOne;
    public final TextView textTwo;
    public final TextView textThree;
    public final TextView textFour;
    public final NestedScrollView scrollView;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView textFive;
    public final TextView textSix;
    public final TextView textSeven;
    public final TextView textEight;
    public final TextView textNine;

    /**
     * Private; only bind calls it, and only after every argument has been found non-null.
     */
    private CalendarScreenBinding(CoordinatorLayout root, CalendarPickerView calendarPicker, CoordinatorLayout container, LinearLayout firstLayout, LinearLayout secondLayout, TextView textOne, TextView textTwo, TextView textThree, TextView textFour, NestedScrollView scrollView, SwipeRefreshLayout swipeRefresh, TextView textFive, TextView textSix, TextView textSeven, TextView textEight, TextView textNine) {
        this.root = root;
        this.calendarPicker = calendarPicker;
        this.container = container;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.scrollView = scrollView;
        this.swipeRefresh = swipeRefresh;
        this.textFive = textFive;
        this.textSix = textSix;
        this.textSeven = textSeven;
        this.textEight = textEight;
        this.textNine = textNine;
    }

    public CoordinatorLayout getRoot() {
        return root;
    }

    public static CalendarScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CalendarScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false so it only shapes the layout params. The
        // attach is done by addView below, which throws if attachToParent is true and parent is
        // null.
        View root = inflater.inflate(R.layout.calendar_screen, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    public static CalendarScreenBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so breaking out of this block leaves it holding the first
        // missing view's ID. For example, if text_three and text_seven are both absent, only
        // text_three is reported.
        missingId:
        {
            id = R.id.calendar_picker;
            CalendarPickerView calendarPicker = ViewBindings.findChildViewById(rootView, id);
            if (calendarPicker == null)
                break missingId;

            // The cast runs after the picker lookup. So a root that is not a CoordinatorLayout is
            // reported as a missing calendar_picker if the picker is absent, and as a
            // ClassCastException only if the picker is found.
            CoordinatorLayout container = (CoordinatorLayout) rootView;
            id = R.id.first_layout;
            LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null)
                break missingId;

            // The second layout is found under second_layout_calendar, not second_layout.
            id = R.id.second_layout_calendar;
            LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondLayout == null)
                break missingId;

            id = R.id.text_one;
            TextView textOne = ViewBindings.findChildViewById(rootView, id);
            if (textOne == null)
                break missingId;

            id = R.id.text_two;
            TextView textTwo = ViewBindings.findChildViewById(rootView, id);
            if (textTwo == null)
                break missingId;

            id = R.id.text_three;
            TextView textThree = ViewBindings.findChildViewById(rootView, id);
            if (textThree == null)
                break missingId;

            id = R.id.text_four;
            TextView textFour = ViewBindings.findChildViewById(rootView, id);
            if (textFour == null)
                break missingId;

            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null)
                break missingId;

            // The refresh layout uses the camelCase ID swipeRefreshCalendar, so a rename in the
            // layout must match this exact spelling.
            id = R.id.swipeRefreshCalendar;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null)
                break missingId;

            id = R.id.text_five;
            TextView textFive = ViewBindings.findChildViewById(rootView, id);
            if (textFive == null)
                break missingId;

            id = R.id.text_six;
            TextView textSix = ViewBindings.findChildViewById(rootView, id);
            if (textSix == null)
                break missingId;

            id = R.id.text_seven;
            TextView textSeven = ViewBindings.findChildViewById(rootView, id);
            if (textSeven == null)
                break missingId;

            id = R.id.text_eight;
            TextView textEight = ViewBindings.findChildViewById(rootView, id);
            if (textEight == null)
                break missingId;

            id = R.id.text_nine;
            TextView textNine = ViewBindings.findChildViewById(rootView, id);
            if (textNine == null)
                break missingId;

            return new CalendarScreenBinding((CoordinatorLayout) rootView, calendarPicker, container, firstLayout, secondLayout, textOne, textTwo, textThree, textFour, scrollView, swipeRefresh, textFive, textSix, textSeven, textEight, textNine);
        }
        // getResourceName turns the int ID into its package:type/name form, so the message names
        // the view. It is an unchecked NullPointerException, so callers are not forced to catch
        // it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
