package dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dalrirex.bupee.R;

import enums.TextColor;
import types.MeasureUnit;
import utils.AppUtils;

/**
 * A weight was added: the variation, signed, in the user's unit and in the server's colour, with
 * its message, an optional second message and the weight text. The dismiss listener runs however
 * the dialog closes.
 */
public class NewWeightDialogFragment extends DialogFragment {
    private int imageRes;
    private String secondMessage;
    private String message;
    private MeasureUnit unit;
    private double variation;
    private String weightText;
    private TextColor color;
    private NewWeightListener dismissListener;

    public interface NewWeightListener {
        void onAction();
    }

    public NewWeightDialogFragment() {
    }

    public NewWeightDialogFragment(int imageRes, String secondMessage, String message, MeasureUnit unit, double variation, String weightText, TextColor color) {
        this.imageRes = imageRes;
        this.secondMessage = secondMessage;
        this.message = message;
        this.unit = unit;
        this.variation = variation;
        this.weightText = weightText;
        this.color = color;
    }

    public void setDismissListener(NewWeightListener dismissListener) {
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
        return inflater.inflate(R.layout.dialog_new_weight, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.dialogImage);
        imageView.setVisibility(View.GONE);
        if (imageRes > 0) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), imageRes));
            imageView.setVisibility(View.VISIBLE);
        }

        TextView variationView = view.findViewById(R.id.variationValue);
        variationView.setText((variation > 0 ? "+" : "") + AppUtils.formatValue(variation) + " " + AppUtils.unitSymbol(unit));
        variationView.setTextColor(AppUtils.getColor(getContext(), colorAttr(color)));

        ((TextView) view.findViewById(R.id.message)).setText(message);
        showOrHide(view.findViewById(R.id.secondMessage), secondMessage);
        showOrHide(view.findViewById(R.id.weightValue), weightText);

        view.findViewById(R.id.cancelButton).setOnClickListener(v -> dismiss());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onAction();
        }
    }

    private static void showOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(AppUtils.isBlank(text) ? View.GONE : View.VISIBLE);
    }

    private static int colorAttr(TextColor color) {
        if (color == TextColor.RED) {
            return R.attr.colorValueRed;
        }
        if (color == TextColor.GREEN) {
            return R.attr.colorValueGreen;
        }
        return R.attr.colorValueDefault;
    }
}
