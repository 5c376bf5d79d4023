/*
 * Binds the entry_form_layout to a button, four linear layouts, a radio group with three radio
 * buttons, and two text inputs, each with its enclosing input layout. inflate builds the tree
 * under a FrameLayout root and hands it to bind. bind looks up all thirteen children by ID in a
 * set order and returns an instance only when none is missing. Otherwise it throws, naming the
 * first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalrirex.bupee.R;

/**
 * View binding for the entry_form_layout.xml layout.
 */
public final class EntryFormBinding {
    private final FrameLayout root;

    public final Button button;
    public final LinearLayout firstLayout;
    public final LinearLayout secondLayout;
    public final LinearLayout thirdLayout;
    public final LinearLayout fourthLayout;
    public final RadioButton radioButtonOne;
    public final RadioButton radioButtonTwo;
    public final RadioButton radioButtonThree;
    /**
     * The edit text and its TextInputLayout wrapper are separate fields because each is found
     * under its own ID.
     */
    public final TextInputEditText firstInput;
    public final TextInputLayout firstInputLayout;
    public final RadioGroup radioGroup;
    public final TextInputEditText secondInput;
    public final TextInputLayout secondInputLayout;

    /**
     * Private; instances exist only once bind has found all thirteen views.
     */
    private EntryFormBinding(FrameLayout root, Button button, LinearLayout firstLayout, LinearLayout secondLayout, LinearLayout thirdLayout, LinearLayout fourthLayout, RadioButton radioButtonOne, RadioButton radioButtonTwo, RadioButton radioButtonThree, TextInputEditText firstInput, TextInputLayout firstInputLayout, RadioGroup radioGroup, TextInputEditText secondInput, TextInputLayout secondInputLayout) {
        this.root = root;
        this.button = button;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.radioButtonOne = radioButtonOne;
        this.radioButtonTwo = radioButtonTwo;
        this.radioButtonThree = radioButtonThree;
        this.firstInput = firstInput;
        this.firstInputLayout = firstInputLayout;
        this.radioGroup = radioGroup;
        this.secondInput = secondInput;
        this.secondInputLayout = secondInputLayout;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static EntryFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EntryFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so the inflater only uses parent for layout params.
        // attachToParent then decides whether addView attaches the view, and it throws for a null
        // parent.
        View root = inflater.inflate(R.layout.entry_form_layout, parent, false);
        if (attachToParent)
            parent.addView(root);
        return bind(root);
    }

    public static EntryFormBinding bind(View rootView) {
        int id;
        // id is reassigned before every lookup, so when a check breaks out, id names that view.
        // For instance, a layout lacking radio_group but having all three buttons reports
        // radio_group.
        missingId:
        {
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null)
                break missingId;

            // The first two layouts use form_-prefixed IDs, while the third and fourth use the
            // plain third_layout and fourth_layout.
            id = R.id.form_first_layout;
            LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null)
                break missingId;

            id = R.id.form_second_layout;
            LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondLayout == null)
                break missingId;

            id = R.id.third_layout;
            LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
            if (thirdLayout == null)
                break missingId;

            id = R.id.fourth_layout;
            LinearLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
            if (fourthLayout == null)
                break missingId;

            // The three buttons are looked up before the radio_group, so a missing button is
            // reported ahead of a missing group.
            id = R.id.radio_button_one;
            RadioButton radioButtonOne = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonOne == null)
                break missingId;

            id = R.id.radio_button_two;
            RadioButton radioButtonTwo = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonTwo == null)
                break missingId;

            id = R.id.radio_button_three;
            RadioButton radioButtonThree = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonThree == null)
                break missingId;

            // Both the edit text and its layout are required, so removing either from the XML
            // makes bind throw.
            id = R.id.first_input;
            TextInputEditText firstInput = ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null)
                break missingId;

            id = R.id.first_input_layout;
            TextInputLayout firstInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstInputLayout == null)
                break missingId;

            id = R.id.radio_group;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null)
                break missingId;

            id = R.id.second_input;
            TextInputEditText secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null)
                break missingId;

            id = R.id.second_input_layout;
            TextInputLayout secondInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondInputLayout == null)
                break missingId;

            // The FrameLayout cast runs only after all lookups, so a wrong root type surfaces as
            // ClassCastException only when every child was found.
            return new EntryFormBinding((FrameLayout) rootView, button, firstLayout, secondLayout, thirdLayout, fourthLayout, radioButtonOne, radioButtonTwo, radioButtonThree, firstInput, firstInputLayout, radioGroup, secondInput, secondInputLayout);
        }
        // Resolves the int ID to its resource name so the message names the view instead of a
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
