/*
 * Base for full-screen dialogs. A subclass passes its layout to the constructor, getTheme supplies
 * the full-screen style, and onCreateView inflates that layout; subclasses then fill the views in
 * onViewCreated. onDismiss is the single place the dismiss listener is called, whatever closed the
 * dialog.
 */
package dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalrirex.bupee.R;

import callbacks.ActionCallback;

/**
 * A full-screen dialog of the given layout on a transparent window, closed only by its own
 * buttons. The dismiss listener runs however the dialog closes.
 */
public abstract class FullScreenDialogFragment extends DialogFragment {
    private final int layoutRes;
    private ActionCallback dismissListener;

    FullScreenDialogFragment(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setDismissListener(ActionCallback dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_FullScreenDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside taps no longer close the dialog, so only the subclasses' own
        // dismiss calls end it.
        setCancelable(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The super call runs first so the fragment finishes its own closing before the listener
        // acts.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onAction();
        }
    }
}
