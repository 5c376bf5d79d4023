package app.dialog;

import com.dalrirex.bupee.R;
import utils.AppUtils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Yes/no dialog whose title and message fall back to string resources. The message and title
 * choice live in the arguments, so an instance the framework re-creates shows them too; the
 * listener is a field set by the three-argument constructor, so an instance built with the empty
 * constructor has a null listener.
 */
public class ConfirmDialogFragment extends androidx.fragment.app.DialogFragment {
    private View rootView;
    private String message;
    private boolean useAltLabel;
    private ConfirmListener listener;

    public ConfirmDialogFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onResume() {
        super.onResume();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismiss(). With a null listener, as after the empty
                // constructor, the tap only calls dismiss().
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });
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

        message = requireArguments().getString("message");
        useAltLabel = requireArguments().getBoolean("useAltLabel");
        rootView = inflater.inflate(R.layout.dialog_confirm, container, false);
        ImageView image = rootView.findViewById(R.id.dialogImage);
        // The light drawable replaces the image only outside night mode. In night mode the
        // layout's own drawable stays.
        if(!AppUtils.isDarkMode(getContext())) {
            image.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.confirm_cancel_light));
        }

        TextView messageView = rootView.findViewById(R.id.message);

        TextView titleView = rootView.findViewById(R.id.title);
        String defaultTitle = getString(R.string.confirm_title);
        // useAltLabel swaps the default title for remove_site_title.
        titleView.setText(useAltLabel? getString(R.string.remove_site_title) : defaultTitle);

        String defaultMessage = getString(R.string.confirm_message);
        // A null or blank message shows confirm_message instead.
        messageView.setText(!AppUtils.isBlank(message)? message : defaultMessage);
        return rootView;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public ConfirmDialogFragment(String message, boolean useAltLabel, ConfirmListener listener) {
        this();
        requireArguments().putString("message", message);
        requireArguments().putBoolean("useAltLabel", useAltLabel);
        this.listener = listener;
    }
}
