/*
 * Binds the chart_screen layout to a line chart, two linear layouts, an icon text view, a recycler
 * view and a nested content layout. inflate builds the tree and passes it to bind. bind finds the
 * six children by ID and returns an instance only if all exist; otherwise it throws, naming the
 * first ID missing in lookup order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dalrirex.bupee.R;
import com.dalrirex.bupee.views.LineChartView;
import com.dalrirex.customfonts.FontAwesomeTextView;

/**
 * View binding for the chart_screen.xml layout.
 */
public final class ChartScreenBinding {
    private final ConstraintLayout root;

    public final LineChartView lineChart;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    public final FontAwesomeTextView iconText;
    public final RecyclerView recyclerView;
    /**
     * Found by its own content_layout ID, so it is a descendant of the root and not the root
     * itself.
     */
    public final ConstraintLayout contentLayout;

    private ChartScreenBinding(ConstraintLayout root, LineChartView lineChart, LinearLayout firstLayout, LinearLayout secondLayout, FontAwesomeTextView iconText, RecyclerView recyclerView, ConstraintLayout contentLayout) {
        this.root = root;
        this.lineChart = lineChart;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.iconText = iconText;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static ChartScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChartScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates detached, with the parent only supplying layout params, and attaches through
        // addView when asked. A null parent with attachToParent true throws at addView.
        View root = inflater.inflate(R.layout.chart_screen, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    public static ChartScreenBinding bind(View rootView) {
        int id;
        // id always holds the ID of the lookup in progress. A break therefore reports, say,
        // icon_text when that is the first absent view, even if recycler_view is also missing.
        missingId:
        {
            id = R.id.line_chart;
            LineChartView lineChart = ViewBindings.findChildViewById(rootView, id);
            if (lineChart == null)
                break missingId;

            id = R.id.first_layout;
            LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null)
                break missingId;

            id = R.id.second_layout;
            LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondLayout == null)
                break missingId;

            id = R.id.icon_text;
            FontAwesomeTextView iconText = ViewBindings.findChildViewById(rootView, id);
            if (iconText == null)
                break missingId;

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null)
                break missingId;

            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null)
                break missingId;

            // The root cast comes after every lookup, so a missing child is reported before a root
            // of the wrong type causes a ClassCastException.
            return new ChartScreenBinding((ConstraintLayout) rootView, lineChart, firstLayout, secondLayout, iconText, recyclerView, contentLayout);
        }
        // Converts the failing ID to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
