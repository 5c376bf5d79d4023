package dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalrirex.bupee.R;

import types.MeasureUnit;
import utils.AppUtils;

/**
 * Goal reached: the weight that met it, the BMI at the current weight, the date and how many days
 * it took. The action button leads to a new goal; closing just dismisses. The dismiss listener
 * runs however the dialog closes.
 */
public class GoalMetDialogFragment extends DialogFragment {
    private MeasureUnit unit;
    private double currentWeight;
    private double height;
    private Double weight;
    private String date;
    private int numDays;
    private GoalMetListener actionListener;
    private GoalMetListener dismissListener;

    public interface GoalMetListener {
        void onAction();
    }

    public GoalMetDialogFragment() {
    }

    public GoalMetDialogFragment(MeasureUnit unit, double currentWeight, double height, Double weight, String date, int numDays, GoalMetListener actionListener) {
        this.unit = unit;
        this.currentWeight = currentWeight;
        this.height = height;
        this.weight = weight;
        this.date = date;
        this.numDays = numDays;
        this.actionListener = actionListener;
    }

    public void setDismissListener(GoalMetListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_FullScreenDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_goal_met, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the server's weight the current one is the weight that met the goal.
        double reached = (weight != null && weight > 0) ? weight : currentWeight;
        ((TextView) view.findViewById(R.id.weightValue)).setText(AppUtils.formatValue(reached) + " " + AppUtils.unitSymbol(unit));

        TextView bmiView = view.findViewById(R.id.bmiValue);
        bmiView.setVisibility(View.GONE);
        if (currentWeight > 0 && height > 0) {
            bmiView.setText(getString(R.string.goal_met_bmi, AppUtils.formatValue(bmi(unit, currentWeight, height))));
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
        if (numDays > 0) {
            daysView.setText(getString(R.string.goal_met_days, String.valueOf(numDays)));
            daysView.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.someAction).setOnClickListener(v -> {
            dismiss();
            if (actionListener != null) {
                actionListener.onAction();
            }
        });
        view.findViewById(R.id.cancelButton).setOnClickListener(v -> dismiss());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onAction();
        }
    }

    /**
     * Body mass index: kg and cm, or pounds (a stone is 14) and inches.
     */
    static double bmi(MeasureUnit unit, double weight, double height) {
        if (unit == MeasureUnit.KG_CM) {
            double metres = height / 100;
            return weight / (metres * metres);
        }
        double pounds = unit == MeasureUnit.ST_INCHES ? weight * 14 : weight;
        return 703 * pounds / (height * height);
    }
}
