/*
 * Builds a confirm dialog from values set before it is shown. The constructor stores the manager,
 * title and message, and the setters store optional button texts and listeners. onCreateView reads
 * all of them when the view is made, show adds the fragment to the stored manager under a fixed
 * tag, and onResume widens the window. The values live only in fields, so setters must run before
 * the view is created to have any effect.
 */
package dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dalrirex.bupee.R;

/**
 * Confirm/cancel dialog with a given title, message and button texts, on the dialog_confirm
 * layout. Each button dismisses the dialog and then calls its listener.
 */
public class ConfirmDialog extends DialogFragment {
    private FragmentManager fragmentManager;
    private String title;
    private String message;
    private String cancelText;
    private String confirmText;
    private CancelListener cancelListener;
    private ConfirmListener confirmListener;

    /**
     * Lets the framework recreate the fragment; the fields then stay null, so title and message
     * show empty and the buttons keep the layout's labels and only dismiss.
     */
    public ConfirmDialog() {
    }

    public ConfirmDialog(Activity activity, FragmentManager fragmentManager, String title, String message) {
        this.fragmentManager = fragmentManager;
        this.title = title;
        this.message = message;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void show() {
        show(fragmentManager, "Dialog_Confirm");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after the window exists, so the dialog spans the screen width
        // while its height still follows the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window lets the inflated layout draw its own background and shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = inflater.inflate(R.layout.dialog_confirm, container, false);
        ((TextView) rootView.findViewById(R.id.title)).setText(title);
        ((TextView) rootView.findViewById(R.id.message)).setText(message);
        TextView cancelButton = rootView.findViewById(R.id.cancelButton);
        TextView confirmButton = rootView.findViewById(R.id.confirmButton);
        // Without a text the button keeps the layout's label.
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        if (confirmText != null) {
            confirmButton.setText(confirmText);
        }
        // Dismiss runs before the listener, so the dialog is already closing when onCancel is
        // called; with no listener set the tap only closes it.
        cancelButton.setOnClickListener(v -> {
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        });
        confirmButton.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
        return rootView;
    }
}
