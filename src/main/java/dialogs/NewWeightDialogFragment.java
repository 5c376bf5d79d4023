/*
 * Fills the new-weight layout from constructor values. onViewCreated shows the image only for a
 * positive resource id, writes the signed variation with its unit and colour, and sets the
 * message. It shows the second message and the weight text only when they are not blank. Only the
 * close button is wired; it dismisses, which also fires the base dismiss listener.
 */
package dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalrirex.bupee.R;

import enums.TextColor;
import types.MeasureUnit;
import utils.AppUtils;

/**
 * A weight was added: the variation, signed, in the user's unit and in the server's colour, with
 * its message, an optional second message and the weight text. The dismiss listener runs however
 * the dialog closes.
 */
public class NewWeightDialogFragment extends FullScreenDialogFragment {
    private int imageRes;
    private String secondMessage;
    private String message;
    private MeasureUnit unit;
    private double variation;
    private String weightText;
    private TextColor color;

    public NewWeightDialogFragment() {
        super(R.layout.dialog_new_weight);
    }

    public NewWeightDialogFragment(int imageRes, String secondMessage, String message, MeasureUnit unit, double variation, String weightText, TextColor color) {
        this();
        this.imageRes = imageRes;
        this.secondMessage = secondMessage;
        this.message = message;
        this.unit = unit;
        this.variation = variation;
        this.weightText = weightText;
        this.color = color;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.dialogImage);
        imageView.setVisibility(View.GONE);
        // A resource id of zero, the default value, means no image is shown.
        if (imageRes > 0) {
            imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), imageRes));
            imageView.setVisibility(View.VISIBLE);
        }

        TextView variationView = view.findViewById(R.id.variationValue);
        // Only a positive value gets a plus. For example, 1.2 shows "+" before the formatted 1.2,
        // while zero and negative values get no added sign.
        variationView.setText((variation > 0 ? "+" : "") + AppUtils.formatValue(variation) + " " + AppUtils.unitSymbol(unit));
        // colorAttr picks a theme attribute, and AppUtils.getColor resolves it against the current
        // context.
        variationView.setTextColor(AppUtils.getColor(getContext(), colorAttr(color)));

        ((TextView) view.findViewById(R.id.message)).setText(message);
        showOrHide(view.findViewById(R.id.secondMessage), secondMessage);
        showOrHide(view.findViewById(R.id.weightValue), weightText);

        view.findViewById(R.id.cancelButton).setOnClickListener(v -> dismiss());
    }

    /**
     * The text is set whatever its value, and visibility alone decides whether it is seen.
     */
    private static void showOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(AppUtils.isBlank(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Maps RED and GREEN to their attributes; DEFAULT and null both fall through to the default
     * colour attribute.
     */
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
