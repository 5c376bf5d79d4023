/*
 * Fills the goal-met layout from values given to the constructor. onViewCreated writes the weight
 * line, then hides the BMI, date and days lines and shows each one again only when its inputs are
 * usable. The action button dismisses and then calls the action listener. Because the base class
 * calls the dismiss listener on every close, both listeners run on that path.
 */
package dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrirex.bupee.R;

import callbacks.ActionCallback;
import types.MeasureUnit;
import utils.AppUtils;

/**
 * Goal reached: the weight that met it, the BMI at the current weight, the date and how many days
 * it took. The action button leads to a new goal; closing just dismisses. The dismiss listener
 * runs however the dialog closes.
 */
public class GoalMetDialogFragment extends FullScreenDialogFragment {
    private MeasureUnit unit;
    private double currentWeight;
    private double height;
    private Double weight;
    private String date;
    private int numDays;
    private ActionCallback actionListener;

    /**
     * Lets the framework recreate the fragment; the fields then keep their defaults, so the
     * numbers are zero and the BMI and days lines stay hidden.
     */
    public GoalMetDialogFragment() {
        super(R.layout.dialog_goal_met);
    }

    public GoalMetDialogFragment(MeasureUnit unit, double currentWeight, double height, Double weight, String date, int numDays, ActionCallback actionListener) {
        this();
        this.unit = unit;
        this.currentWeight = currentWeight;
        this.height = height;
        this.weight = weight;
        this.date = date;
        this.numDays = numDays;
        this.actionListener = actionListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the server's weight the current one is the weight that met the goal.
        double reached = (weight != null && weight > 0) ? weight : currentWeight;
        ((TextView) view.findViewById(R.id.weightValue)).setText(AppUtils.formatValue(reached) + " " + AppUtils.unitSymbol(unit));

        TextView bmiView = view.findViewById(R.id.bmiValue);
        bmiView.setVisibility(View.GONE);
        // Both values must be positive before the BMI is computed. The BMI always uses
        // currentWeight, not the weight shown above, so a server weight of 70 with a current
        // weight of 72 gives the BMI for 72.
        if (currentWeight > 0 && height > 0) {
            bmiView.setText(getString(R.string.goal_met_bmi, AppUtils.formatValue(AppUtils.bmi(currentWeight, height, unit))));
            bmiView.setVisibility(View.VISIBLE);
        }

        TextView dateView = view.findViewById(R.id.dateLabel);
        dateView.setVisibility(View.GONE);
        if (!AppUtils.isBlank(date)) {
            dateView.setText(getString(R.string.goal_met_date, AppUtils.formatDate(date, getContext())));
            dateView.setVisibility(View.VISIBLE);
        }

        TextView daysView = view.findViewById(R.id.daysLabel);
        daysView.setVisibility(View.GONE);
        // A count of zero or less hides the line, so a goal met on the first day shows no day
        // count.
        if (numDays > 0) {
            daysView.setText(getString(R.string.goal_met_days, String.valueOf(numDays)));
            daysView.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.someAction).setOnClickListener(v -> {
            // Dismissing first also fires the base dismiss listener, so on this path the dismiss
            // listener and the action listener both run.
            dismiss();
            if (actionListener != null) {
                actionListener.onAction();
            }
        });
        view.findViewById(R.id.cancelButton).setOnClickListener(v -> dismiss());
    }
}
