/*
 * Shows a full-screen, non-cancelable dialog with two amounts in one unit, their localized labels,
 * a count line, an action button and a close view. Values come from plain fields set by the long
 * constructor. onCreateView finds the views, and onViewCreated, which runs afterwards, fills them
 * and wires the taps. The action button and the close view each call dismiss() and then their
 * listener, the first given to the constructor and the second to setDismissListener.
 */
package app.dialog;

import types.MeasureUnit;
import com.dalrirex.bupee.R;
import utils.AppUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class StatsDialogFragment extends androidx.fragment.app.DialogFragment {
    private final String tag = getClass().getSimpleName();
    private View rootView;
    private ImageView imageView;
    private TextView firstValueView;
    private TextView firstLabelView;
    private TextView secondValueView;
    private TextView secondLabelView;
    private TextView countView;
    private Button actionButton;
    private TextView closeView;

    private MeasureUnit unit;
    private double amount;
    private String amountCode;

    private double rate;
    private String rateText;

    private int count;

    public interface StatsListener {
        void onAction();
    }

    public StatsDialogFragment() {
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_FullScreenDialog_Transparent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image pulses without end between 100% and 105% of its size.
        pulse(imageView, 1.0f, 1.05f);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(actionListener!=null){
                    actionListener.onAction();
                }
            }
        });

        // Each text view is cleared first, so a zero or negative amount or rate, or a blank label,
        // leaves it empty rather than showing the layout's text.
        firstValueView.setText("");
        if(amount>0){
            // For example, amount 12.5 with unit U shows AppUtils.formatAmount(12.5), a space,
            // then AppUtils.unitSymbol(U). The rate below uses the same unit.
            firstValueView.setText(AppUtils.formatAmount(amount)+" "+ AppUtils.unitSymbol(unit));
        }

        firstLabelView.setText("");
        if(!AppUtils.isBlank(amountCode)){
            firstLabelView.setText(AppUtils.localizedName(getContext(), amountCode));
        }

        secondValueView.setText("");
        if(rate>0){
            secondValueView.setText(AppUtils.formatAmount(rate)+" "+ AppUtils.unitSymbol(unit));
        }

        secondLabelView.setText("");
        if(!AppUtils.isBlank(rateText)){
            secondLabelView.setText(AppUtils.localizedName(getContext(), rateText));
        }

        countView.setText("");
        if(count>=0){
            // count+"" turns the int into a String for the format argument. A negative count
            // leaves the line empty, while 0 still fills it.
            countView.setText(getString(R.string.across_x_wallets, count+""));
        }

        // The close view is always shown. It calls dismiss() and then the dismiss listener. That
        // listener is read at tap time, so setDismissListener works any time before the tap.
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(dismissListener!=null) dismissListener.onAction();
            }
        });
    }

    public void pulse(View view, float fromScale, float toScale) {
        // Scales about the view's centre, 1000 ms each way, reversing forever.
        Animation pulse = new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setFillAfter(true);
        pulse.setDuration(1000);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        view.startAnimation(pulse);
    }

    private StatsListener actionListener;

    public void setDismissListener(StatsListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private StatsListener dismissListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back and outside taps do not close it, so within the dialog only the action button and
        // the close view do.
        setCancelable(false);

        rootView = inflater.inflate(R.layout.dialog_stats, container, false);
        imageView = rootView.findViewById(R.id.dialogImage);
        firstValueView = rootView.findViewById(R.id.upperLeftValue);
        firstLabelView = rootView.findViewById(R.id.upperLabel);
        secondValueView = rootView.findViewById(R.id.upperRightValue);
        secondLabelView = rootView.findViewById(R.id.lowerLabel);
        countView = rootView.findViewById(R.id.countLabel);
        actionButton = rootView.findViewById(R.id.someAction);
        closeView = rootView.findViewById(R.id.cancelButton);

        return rootView;
    }

    /**
     * The values are kept only in fields, not in the arguments.
     */
    public StatsDialogFragment(MeasureUnit unit, double amount, String amountCode, double rate, String rateText, int count, StatsListener actionListener) {
        this.unit = unit;
        this.actionListener = actionListener;
        this.amount = amount;
        this.amountCode = amountCode;
        this.rate = rate;
        this.rateText = rateText;
        this.count = count;
    }
}
