/*
 * Shows a full-screen, non-cancelable text dialog with a title, subtitle, body and an optional
 * action. The constructor sets most fields and setBody sets the body. onCreateView finds the views
 * and onViewCreated then fills them, so setBody takes effect only when called before the view is
 * created. Each tap calls dismiss() and then reports through the listener: the body as
 * onSecondary, the action as onPrimary.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TextDialogFragment extends androidx.fragment.app.DialogFragment {
    private View rootView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView bodyView;
    private TextView actionView;

    private String body;
    private String title;
    private String subtitle;
    private String actionLabel;

    private TextDialogListener listener;

    public interface TextDialogListener {
        void onPrimary();
        void onSecondary();
    }

    public TextDialogFragment() {

    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_FullScreenDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title and subtitle are cleared first, so a blank value leaves them empty. The body is
        // not cleared, so it keeps the layout's text when blank.
        titleView.setText("");
        if (!AppUtils.isBlank(title)) {
            titleView.setText(title);
        }
        subtitleView.setText("");
        if (!AppUtils.isBlank(subtitle)) {
            subtitleView.setText(subtitle);
        }

        if (!AppUtils.isBlank(body)) {
            bodyView.setText(body);
        }
        bodyView.setVisibility(View.VISIBLE);
        // Tapping the body view (R.id.cancelButton) calls dismiss() and then onSecondary().
        bodyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener!=null){
                    listener.onSecondary();
                }
            }
        });

        // The action view stays hidden unless actionLabel is non-blank. A tap calls dismiss() and
        // then onPrimary().
        actionView.setVisibility(View.GONE);
        if (!AppUtils.isBlank(actionLabel)) {
            actionView.setText(actionLabel);
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if(listener!=null){
                        listener.onPrimary();
                    }
                }
            });
        }
    }

    /**
     * The constructor does not take a body, so without this call the layout's body text shows.
     */
    public void setBody(String body) {
        this.body = body;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back and outside taps do not close the dialog; only the body tap or a visible action
        // does.
        setCancelable(false);
        try {
            // getDialog() is null when the fragment is not shown as a dialog, and the catch lets
            // the layout still inflate.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        rootView = inflater.inflate(R.layout.dialog_text, container, false);

        titleView = rootView.findViewById(R.id.title);
        subtitleView = rootView.findViewById(R.id.subtitle);
        bodyView = rootView.findViewById(R.id.cancelButton);
        actionView = rootView.findViewById(R.id.primaryAction);

        return rootView;
    }

    /**
     * The listener may be null, and then both taps only dismiss.
     */
    public TextDialogFragment(String title, String subtitle, String actionLabel, TextDialogListener listener) {
        this.title = title;
        this.subtitle = subtitle;
        this.actionLabel = actionLabel;
        this.listener = listener;
    }
}
