/*
 * Collects a unit system, a weight goal and, unless the goal is to maintain weight, a target
 * weight, then hands them to the host activity. The two radio groups update the unit and goal
 * fields and the input hint as the user taps. submit reads the typed weight only when it is
 * called. onAttach must succeed before submit can report anything. onCreateView must run before
 * onViewCreated, because updateHint reads the activity field that onCreateView sets.
 */
package welcome.fragments;

import types.MeasureUnit;

import enums.ObjectiveWeightType;

import utils.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalrirex.bupee.R;
import com.dalrirex.bupee.welcome.WelcomeActivity;


public class GoalFragment extends BaseWelcomeFragment{

    /**
     * Log tag taken from the runtime class name.
     */
    private final String tag = this.getClass().getSimpleName();

    /**
     * The host activity, cast in onAttach; it receives the confirmed values.
     */
    private OnWeightListener listener;


    private WelcomeActivity activity;

    // - UI Components.
    private TextInputLayout weightLayout;
    private TextInputEditText weightInput;
    private RadioGroup measureGroup;
    private RadioGroup goalGroup;
    private ViewGroup goalContainer;

    // - User values.
    private MeasureUnit unit = MeasureUnit.KG_CM;
    /**
     * Defaults used when the user never touches a radio group; the listeners overwrite them with
     * values parsed from the checked button's tag.
     */
    private ObjectiveWeightType goal = ObjectiveWeightType.LOSE_WEIGHT;

    public GoalFragment() {}

    public static GoalFragment newInstance() {
        return new GoalFragment();
    }


    /**
     * Looks up a string resource whose name equals the given tag, keeps the text before the first
     * " / " and prefixes "XX.X". For example, a resource reading "a / b" yields the hint "XX.X a".
     * An empty tag clears the hint instead.
     */
    private void updateHint(String hintString) {

        if (AppUtils.isEmpty(hintString)) {

            weightLayout.setHint(null);

        } else {

            // getIdentifier needs the activity field, so this must run after onCreateView.
            String raw = getString(getResources().getIdentifier(hintString, "string",
                    activity.getPackageName()));

            if (!AppUtils.isEmpty(raw)) {

                String hint = "XX.X " + raw.split(" / ")[0];

                weightLayout.setHint(hint);

            }

        }

    }

    @Override
    public void submit() {

        // Stays 0 when the goal is to maintain weight, because no weight is asked for then.
        Double weight = 0d;

        if (goal != null && goal != ObjectiveWeightType.MAINTAIN_WEIGHT) {

            double value;

            try {

                // An empty or non-numeric field throws here, so the error is shown and the
                // listener is not called.
                value = Double.parseDouble(weightInput.getText().toString());

            } catch (NumberFormatException e) {

                weightLayout.setError(getString(R.string.msg_error_missing_field));
                return;
            }

            // Passes 1 as the rounding argument before the value is reported.
            weight = AppUtils.round(value, 1);

        }

        if (listener != null) listener.onWeightConfirmed(unit, goal, weight);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        measureGroup = (RadioGroup) view.findViewById(R.id.mGroupMeasurement);
        goalGroup = (RadioGroup) view.findViewById(R.id.objGroupWeight);

        weightLayout = (TextInputLayout) view.findViewById(R.id.inputWeightWrapper);
        weightInput = (TextInputEditText) view.findViewById(R.id.inputWeight);
        goalContainer = (ViewGroup) view.findViewById(R.id.fragWelcomeWeightContainer);

        // - Actualizo los hints.
        RadioButton selection;
        // Relies on the layout having a button checked at start, so the hint matches that button
        // before any tap.
        selection = (RadioButton) measureGroup.findViewById(measureGroup.getCheckedRadioButtonId());
        updateHint(selection.getTag() + "");


        measureGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selection = ((RadioButton) group.findViewById(checkedId));

                // The tag must spell a MeasureUnit constant in some case, otherwise valueOf throws
                // IllegalArgumentException.
                unit = MeasureUnit.valueOf(selection.getTag().toString().toUpperCase());

                updateHint(selection.getTag() + "");

                AppUtils.log(tag, "Medidas Seleccionado: " + selection.getId() + " -> " + selection.getTag());
            }

        });


        goalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, int checkedId) {

                final RadioButton selection = (RadioButton) group.findViewById(checkedId);

                goal = ObjectiveWeightType.valueOf(selection.getTag().toString().toUpperCase());

                // Maintaining weight needs no target, so the field is cleared and the keyboard
                // closed.
                if (selection.getTag().equals("maintain_weight")) {

                    weightInput.setText(null);

                    InputMethodManager manager;
                    try {

                        // getActivity returns null once the fragment is detached; the resulting
                        // exception is swallowed, so a late tap only skips hiding the keyboard.
                        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(weightInput.getWindowToken(), 0);

                    } catch (NullPointerException ignore) {
                    }


                }


                // After 200 ms, hides the weight container for the maintain goal and shows it for
                // any other goal; the Handler is created on the main thread here, so the change
                // runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        goalContainer.setVisibility(selection.getTag().equals("maintain_weight") ?
                                View.GONE : View.VISIBLE);

                    }

                }, 200);


            }
        });


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails fast with a ClassCastException if the host does not implement
            // OnWeightListener.
            listener = (OnWeightListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnWelcomeFragmentListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assumes the host is a WelcomeActivity; shows its button and applies its background to
        // the inflated root.
        activity = ((WelcomeActivity) getActivity());
        activity.showButton();
        View layout = inflater.inflate(R.layout.fragment_fragment_goal_welcome, container, false);
        activity.applyBackground((ViewGroup) layout.findViewById(R.id.fragWelcomeRootContainer));

        return layout;
    }


    /**
     * {@link OnWeightListener} interface must be implemented to listener.
     */

    public interface OnWeightListener {
        /**
         * weight is 0 for a maintain goal, otherwise the parsed value after rounding.
         */
        void onWeightConfirmed(MeasureUnit unit, ObjectiveWeightType goal, Double weight);

    }

}
