/*
 * Shows a full-screen, non-cancelable dialog holding one view that closes the dialog when tapped.
 * Whether that view shows is a boolean in the fragment arguments, written by the one-argument
 * constructor. onViewCreated reads it after onCreateView has inflated the layout and found the
 * view.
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

/**
 * Dialog with a single tappable view whose click only calls dismiss().
 */
public class SingleLinkDialogFragment extends androidx.fragment.app.DialogFragment {
    private View rootView;
    private TextView linkView;

    private boolean showLink;
    private String linkText;

    public interface LinkTarget {
    }

    public SingleLinkDialogFragment() {
        // Gives every instance a Bundle, so requireArguments() does not throw.
        setArguments(new Bundle());
    }

    /**
     * The Boolean is unboxed here, so passing null throws NullPointerException. It is kept in the
     * arguments, so an instance the framework re-creates shows the link too.
     */
    public SingleLinkDialogFragment(Boolean showLink) {
        this();
        requireArguments().putBoolean("showLink", showLink);
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_FullScreenDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing key, as after the empty constructor, reads as false and hides the view.
        showLink = requireArguments().getBoolean("showLink");
        if (showLink) {
            if (!AppUtils.isBlank(linkText)) {
                linkView.setText(linkText);
            }

            linkView.setVisibility(View.VISIBLE);
            linkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            linkView.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(false);

        try {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        rootView = inflater.inflate(R.layout.dialog_link, container, false);
        // The tappable view is the layout's R.id.cancelButton.
        linkView = rootView.findViewById(R.id.cancelButton);

        return rootView;
    }
}
