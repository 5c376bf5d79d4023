/*
 * Wraps the activity_add_measurements layout so callers get its root ConstraintLayout and two
 * required child views as typed final fields. Either inflate overload builds the view tree and
 * passes it to bind. bind looks up each child by ID and throws if one is absent, so a returned
 * instance holds no null views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.dalrirex.bupee.R;
import com.dalrirex.bupee.views.AddMeasurementsView;

/**
 * View binding for the activity_add_measurements.xml layout.
 */
public final class AddMeasurementsBinding {
    private final ConstraintLayout root;

    public final AddMeasurementsView addMeasurementsView;
    public final LinearLayout linearLayout;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded.
     */
    private AddMeasurementsBinding(ConstraintLayout root, AddMeasurementsView addMeasurementsView, LinearLayout linearLayout) {
        this.root = root;
        this.addMeasurementsView = addMeasurementsView;
        this.linearLayout = linearLayout;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static AddMeasurementsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AddMeasurementsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so parent only supplies layout
        // params. The addView below does the attaching, and a null parent with attachToParent true
        // fails there.
        View root = inflater.inflate(R.layout.activity_add_measurements, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    public static AddMeasurementsBinding bind(View rootView) {
        int id;
        // Each step sets id before its lookup, so a break leaves id naming the first view not
        // found, e.g. first_layout when only the linear layout is absent.
        missingId:
        {
            id = R.id.add_measurements_view;
            AddMeasurementsView addMeasurementsView = ViewBindings.findChildViewById(rootView, id);
            if (addMeasurementsView == null)
                break missingId;

            id = R.id.first_layout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null)
                break missingId;

            return new AddMeasurementsBinding((ConstraintLayout) rootView, addMeasurementsView, linearLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
