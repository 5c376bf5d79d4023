/*
 * Shows a full-screen, non-cancelable dialog built from values kept in the fragment arguments: the
 * constructor and setSecondAction write them, and onViewCreated reads them back to fill the views
 * that onCreateView inflated and looked up. An image, title, message and first-button label each
 * appear only when set, and the second view appears only when showSecond is true. A visible first
 * button pulses without end. The two listeners are plain fields, so only the instance they were
 * given to can call them.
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
 * Dialog with an optional image, title and plain-text message, a pulsing first button and an
 * optional second view. Both buttons call dismiss() and then their listener.
 */
public class AnimatedButtonsDialogFragment extends androidx.fragment.app.DialogFragment {
    private View rootView;
    private ImageView imageView;
    private TextView titleView;
    private TextView messageView;
    private Button firstButton;
    private TextView secondView;

    /**
     * Nothing in the shown code changes this, so a visible first button always pulses.
     */
    private boolean firstAnimated = true;

    private int imageRes;
    private String title;
    private String message;
    private String firstLabel;
    private String secondLabel;

    private boolean showSecond;

    public interface SecondActionListener {
        void onAction();
    }

    public AnimatedButtonsDialogFragment() {
        // Every instance starts with an empty Bundle, so requireArguments() does not throw in the
        // constructors, setSecondAction or onViewCreated.
        setArguments(new Bundle());
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_FullScreenDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The values live in the arguments, so an instance the framework re-creates after a
        // rotation or a process restore shows them too; the listeners are not kept.
        Bundle arguments = requireArguments();
        // Missing keys read as 0, null or false, as after the empty constructor. That gives no
        // image, the layout's own title and message, a hidden first button and a hidden second
        // view.
        imageRes = arguments.getInt("imageRes");
        title = arguments.getString("title");
        message = arguments.getString("message");
        firstLabel = arguments.getString("firstLabel");
        secondLabel = arguments.getString("secondLabel");
        showSecond = arguments.getBoolean("showSecond");

        imageView.setVisibility(View.GONE);
        // Resource ids are positive, so 0 means no image and the view stays GONE.
        if (imageRes>0) {
            imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), imageRes));
            imageView.setVisibility(View.VISIBLE);
        }

        if (!AppUtils.isBlank(title)) titleView.setText(title);

        if (!AppUtils.isBlank(message)) {
            messageView.setText(message);
        }

        if (!AppUtils.isBlank(firstLabel)) {
            firstButton.setText(firstLabel);
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(firstListener!=null){
                        firstListener.onAction();
                    }
                }
            });
            if(firstAnimated) {
                pulse(firstButton, 1.0f, 1.03f);
            }
        } else {
            firstButton.setVisibility(View.GONE);
        }

        if(showSecond) {
            if (!AppUtils.isBlank(secondLabel)) {
                secondView.setText(secondLabel);
            }

            secondView.setVisibility(View.VISIBLE);
            secondView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(secondListener!=null){
                        secondListener.onAction();
                    }
                }
            });
        }else{
            secondView.setVisibility(View.GONE);
        }

    }

    public void pulse(View view, float fromScale, float toScale) {
        // Pivot 0.5 relative to self scales about the view's centre. At 1.03 a 200 px wide button
        // grows to 206 px, 3 px on each side.
        Animation pulse = new ScaleAnimation(fromScale, toScale, fromScale, toScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setFillAfter(true);
        // 1000 ms each way with REVERSE and INFINITE makes a 2000 ms grow-then-shrink cycle that
        // never stops on its own.
        pulse.setDuration(1000);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        view.startAnimation(pulse);
    }

    private SecondActionListener firstListener;

    public void setSecondAction(String label, SecondActionListener listener) {
        // Only the label is stored. The second view still shows only if the constructor's
        // showSecond was true. onViewCreated reads the label, so call this before the view is
        // created.
        requireArguments().putString("secondLabel", label);
        this.secondListener = listener;
    }

    private SecondActionListener secondListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back and outside taps do not close the dialog; only the two buttons do.
        setCancelable(false);

        try {
            // getDialog() is null when the fragment is not shown as a dialog, and the catch lets
            // the view still inflate.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        rootView = inflater.inflate(R.layout.dialog_animated_buttons, container, false);
        imageView = rootView.findViewById(R.id.dialogImage);
        titleView = rootView.findViewById(R.id.title);
        messageView = rootView.findViewById(R.id.message);
        firstButton = rootView.findViewById(R.id.someAction);
        // These fields must be set here because onViewCreated, which runs after this method
        // returns, reads them.
        secondView = rootView.findViewById(R.id.cancelButton);

        return rootView;
    }

    public AnimatedButtonsDialogFragment(int imageRes, String title, String message, String firstLabel, boolean showSecond, SecondActionListener firstListener) {
        // Runs the empty constructor first so the arguments Bundle exists before it is written.
        this();
        Bundle arguments = requireArguments();
        arguments.putInt("imageRes", imageRes);
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putString("firstLabel", firstLabel);
        arguments.putBoolean("showSecond", showSecond);
        this.firstListener = firstListener;
    }
}
