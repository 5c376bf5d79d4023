/*
 * Shows a full-screen dialog whose content comes from plain fields set by the long constructor or
 * by Builder, not from fragment arguments. onCreateView inflates the layout and looks up the
 * views, and onViewCreated then fills them. The first and second buttons appear only when their
 * labels are non-blank, and the third view appears when showThird is true. Builder collects the
 * values, calls the long constructor and then copies cancelable onto the new fragment.
 */
package app.dialog;

import com.dalrirex.bupee.R;
import utils.AppUtils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

/**
 * Dialog with an optional image, title and message and up to three buttons, each of which only
 * calls dismiss(). View fields are assigned in onCreateView and read in onViewCreated, which the
 * fragment lifecycle runs afterwards.
 */
public class ImageButtonsDialogFragment extends androidx.fragment.app.DialogFragment {
    private View rootView;
    private ImageView imageView;
    private TextView titleView;
    private TextView messageView;
    private Button firstButton;
    private Button secondButton;
    private TextView thirdButton;

    /**
     * With the empty constructor these defaults hold: a plain-text message, a first button that
     * would pulse, a visible third view and a non-cancelable dialog.
     */
    private boolean htmlMessage = false;
    private boolean firstAnimated = true;
    private boolean secondAnimated = false;

    private int imageRes;

    private String title;
    private String message;
    private String firstLabel;
    private String secondLabel;
    private String thirdLabel;

    private boolean showThird = true;

    // Back and outside taps close the dialog only when the Builder asked for it.
    private boolean cancelable = false;

    // Action type taken by the constructor; the values passed in are not kept.
    public interface ActionType {
    }

    /**
     * Leaves every field at its default. Null labels hide the first and second buttons, so of the
     * buttons only the third view shows, with the layout's own text.
     */
    public ImageButtonsDialogFragment() {
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_FullScreenDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imageView.setVisibility(View.GONE);
        if (imageRes>0) {
            imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), imageRes));
            imageView.setVisibility(View.VISIBLE);
        }

        if (!AppUtils.isBlank(title)) titleView.setText(title);

        if (!AppUtils.isBlank(message)) {
            // With htmlMessage set, the text goes through AppUtils.fromHtml before display.
            // Otherwise the raw string is shown.
            messageView.setText(htmlMessage ? AppUtils.fromHtml(message) : message);
        }

        if (!AppUtils.isBlank(firstLabel)) {
            firstButton.setText(firstLabel);
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            if(firstAnimated) {
                pulse(firstButton, 1.0f, 1.03f);
            }
        } else {
            firstButton.setVisibility(View.GONE);
        }

        if (!AppUtils.isBlank(secondLabel)) {
            secondButton.setText(secondLabel);
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // secondAnimated defaults to false, so the second button pulses only when the
            // constructor asks for it.
            if(secondAnimated) {
                pulse(secondButton, 1.0f, 1.03f);
            }
        } else {
            secondButton.setVisibility(View.GONE);
        }

        if(showThird) {
            // A blank thirdLabel keeps the layout's text, but the view is still shown.
            if (!AppUtils.isBlank(thirdLabel)) {
                thirdButton.setText(thirdLabel);
            }
            thirdButton.setVisibility(View.VISIBLE);
            thirdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }else{
            thirdButton.setVisibility(View.GONE);
        }

    }

    public void pulse(View view, float fromScale, float toScale) {
        // Scales about the view's centre. From 1.0f to 1.03f a 100 px button reaches 103 px and
        // REVERSE shrinks it back, each leg taking 1000 ms and repeating without end.
        Animation pulse = new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setFillAfter(true);
        pulse.setDuration(1000);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        view.startAnimation(pulse);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // build() copies the Builder's value in before this runs. The empty and long constructors
        // leave it false.
        setCancelable(cancelable);

        try {
            // getDialog() is null when the fragment is not shown as a dialog, and the catch lets
            // inflation go on.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        rootView = inflater.inflate(R.layout.dialog_image_buttons, container, false);
        imageView = rootView.findViewById(R.id.dialogImage);
        titleView = rootView.findViewById(R.id.title);
        messageView = rootView.findViewById(R.id.message);
        firstButton = rootView.findViewById(R.id.firstDialogOption);
        secondButton = rootView.findViewById(R.id.secondDialogOption);
        // The third view is a TextView, not a Button, found by R.id.cancelButton.
        thirdButton = rootView.findViewById(R.id.cancelButton);

        return rootView;
    }

    public static class Builder {
        private boolean htmlMessage = false;
        /**
         * No Builder method sets firstAnimated, secondAnimated, secondLabel or thirdLabel. A built
         * dialog therefore pulses no button, hides the second button and shows the third view with
         * the layout's text.
         */
        private boolean firstAnimated;
        private boolean secondAnimated;
        private int imageRes;
        private String title;
        private String message;
        private boolean showThird = true;
        private String firstLabel;
        private String secondLabel;
        private String thirdLabel;
        private boolean cancelable;

        public ImageButtonsDialogFragment build() {
            ImageButtonsDialogFragment dialog = new ImageButtonsDialogFragment(htmlMessage, firstAnimated, secondAnimated, imageRes, title, message, firstLabel, secondLabel, showThird, thirdLabel, null, null, null);
            // cancelable is not a constructor parameter, so it is copied here, before onCreateView
            // reads it.
            dialog.cancelable = cancelable;
            return dialog;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Only the first button: the third view is hidden.
         */
        public Builder withButton() {
            this.showThird = false;
            return this;
        }

        public Builder setHtmlMessage(boolean html) {
            this.htmlMessage = html;
            return this;
        }

        /**
         * With setHtmlMessage(true) this string is passed through AppUtils.fromHtml. Without it
         * the string, tags included, is shown as is.
         */
        public Builder description(String message) {
            this.message = message;
            return this;
        }

        /**
         * The default of 0 shows no image; pass a positive drawable resource id.
         */
        public Builder icon(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder buttonText(String label) {
            this.firstLabel = label;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }
    }

    public ImageButtonsDialogFragment(boolean htmlMessage, boolean firstAnimated, boolean secondAnimated, int imageRes, String title, String message, String firstLabel, String secondLabel, boolean showThird, String thirdLabel, ActionType firstAction, ActionType secondAction, ActionType thirdAction) {
        this.htmlMessage = htmlMessage;
        this.firstAnimated = firstAnimated;
        this.secondAnimated = secondAnimated;
        this.imageRes = imageRes;
        this.title = title;
        this.message = message;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.showThird = showThird;
        this.thirdLabel = thirdLabel;
    }
}
