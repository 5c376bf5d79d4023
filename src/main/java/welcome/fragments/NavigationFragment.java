/*
 * Shows back and next buttons that forward taps to the host activity through OnNavigationListener.
 * It collects no input, so submit does nothing. Unlike the other welcome fragments, creating its
 * view hides the activity's button, which leaves navigation to this fragment's own two buttons.
 */
package welcome.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dalrirex.bupee.R;
import com.dalrirex.bupee.welcome.WelcomeActivity;


public class NavigationFragment extends BaseWelcomeFragment {

    private OnNavigationListener listener;

    /**
     * Implemented by the host activity; onAttach requires it.
     */
    public interface OnNavigationListener {

        void onNext();
        void onBack();

    }

    private WelcomeActivity activity;

    public NavigationFragment() {
    }


    public static NavigationFragment newInstance() {
        return new NavigationFragment();
    }

    /**
     * Empty because this step has no input to validate or report.
     */
    @Override
    public void submit() {

    }

    @Override
    public void onViewCreated(View parent, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);

        parent.findViewById(R.id.fragBtnWelcomeBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps that arrive while listener is null are ignored.
                if (listener != null) listener.onBack();

            }
        });


        parent.findViewById(R.id.fragBtnWelcomeNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onNext();

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails fast with a ClassCastException if the host does not implement
            // OnNavigationListener.
            listener = (OnNavigationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnWelcomeFragmentListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = ((WelcomeActivity) getActivity());
        View parent = inflater.inflate(R.layout.fragment_fragment_navigation_welcome, container, false);
        // Hides the host's button, which the other welcome steps show.
        activity.hideButton();
        activity.applyBackground((ViewGroup) parent.findViewById(R.id.fragWelcomeRootContainer));

        return parent;
    }

}
