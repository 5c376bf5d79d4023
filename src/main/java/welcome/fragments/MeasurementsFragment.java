/*
 * Asks for the current weight and height, checks the weight against the target stored in a profile
 * object, and writes both values back into that profile before passing it to the host activity.
 * The profile must be handed in through setProfile before the view is created and before submit,
 * since both read it. Hints are rebuilt from the profile's measure unit each time the fragment
 * resumes. submit validates in this order: the weight parses, the weight lies on the correct side
 * of the target, the height parses. The first failure stops it.
 */
package welcome.fragments;

import models.UserProfile;

import utils.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.dialog.AnimatedButtonsDialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalrirex.bupee.R;
import com.dalrirex.bupee.welcome.WelcomeActivity;

import types.Gender;
import enums.ObjectiveWeightType;


public class MeasurementsFragment extends BaseWelcomeFragment{

    private final String tag = this.getClass().getSimpleName();

    /**
     * The host activity, cast in onAttach.
     */
    private OnMeasurementsListener listener;

    private WelcomeActivity activity;
    // - Views Componentes
    private TextInputLayout weightLayout;
    private TextInputEditText weightInput;

    private TextInputLayout heightLayout;
    private TextInputEditText heightInput;

    private ViewGroup background;

    // - Parametros de consulta.
    private UserProfile profile;

    public MeasurementsFragment() {}

    public static MeasurementsFragment newInstance() {
        return new MeasurementsFragment();
    }


    /**
     * Muestra el error cuando el valor introducido no permite ganar o perder peso segun el objetivo.
     *
     * @param goal Type con la seleccion que escojio el usuario.
     */

    private void showErrorDialog(ObjectiveWeightType goal) {

        String message = getString(R.string.label_dialog_error_weight_error);
        message = goal == ObjectiveWeightType.GAIN_WEIGHT ? getString(R.string.label_dialog_error_weight_gain) : message;
        AnimatedButtonsDialogFragment dialog = new AnimatedButtonsDialogFragment(0,
                getString(R.string.label_dialog_welcome_error_title),
                message,
                getString(R.string.label_button_positive_ok),
                true, new AnimatedButtonsDialogFragment.SecondActionListener() {
            @Override
            public void onAction() {

                getActivity().onBackPressed();

            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "Dialog_Error_Weight");

    }

    /**
     * Does nothing while no profile is set, and clears both hints when the profile has no unit.
     */
    private void updateHints() {

        if (profile != null) {

            String raw;

            if(profile.getMeasureUnit() == null) {
                weightLayout.setHint(null);
                heightLayout.setHint(null);

                return;
            }


            // The unit's lowercased name must match a string resource whose text holds " / ", with
            // the weight unit before it and the height unit after; without the separator the [1]
            // index below throws.
            raw = getString(getResources().getIdentifier(profile.getMeasureUnit().toString().toLowerCase(), "string",
                    activity.getPackageName()));

            if (!AppUtils.isEmpty(raw)) {

                String hintWeight = "XX.XX " + raw.split(" / ")[0];
                String hintHeight = raw.split(" / ")[1];

                weightLayout.setHint(hintWeight);

                InputFilter filter;

                // Example: a height unit of "inches" gives the hint "XX.XX inches" and allows at
                // most 5 characters; any other unit gives "XXX unit" and at most 3.
                if (hintHeight.equalsIgnoreCase("inches")){

                    hintHeight = "XX.XX " + hintHeight;
                    filter = new InputFilter.LengthFilter(5);

                }else{

                    hintHeight = "XXX " + hintHeight;
                    filter = new InputFilter.LengthFilter(3);

                }

                // Replaces any filters already set on the field.
                heightInput.setFilters(new InputFilter[]{filter});

                heightLayout.setHint(hintHeight);
            }

        }

    }

    @Override
    public void submit() {

        Double weight;
        Double height;
        double value;

        try {

            // Empty or non-numeric input throws here and shows the missing-field error.
            value = Double.parseDouble(weightInput.getText().toString());

        } catch (NumberFormatException nfe) {

            weightLayout.setError(getString(R.string.msg_error_missing_field));
            return;

        }

        weight = AppUtils.round(value, 1);

        AppUtils.log(tag, "TIpo " + profile.getObjectiveType());
        AppUtils.log(tag, "Comparamos " + profile.getObjectiveWeight() + " -> " + weight);

        // A gain goal needs the current weight below the target, and a lose goal needs it above.
        // For example, losing to a target of 70 with 68 entered fails because 68 <= 70, so the
        // dialog opens. Other goal types skip this check.
        if (profile.getObjectiveType() == ObjectiveWeightType.GAIN_WEIGHT && weight >= profile.getObjectiveWeight()) {
            showErrorDialog(ObjectiveWeightType.GAIN_WEIGHT);
            return;
        }else if(profile.getObjectiveType() == ObjectiveWeightType.LOSE_WEIGHT && weight <= profile.getObjectiveWeight()){
            showErrorDialog(ObjectiveWeightType.LOSE_WEIGHT);
            return;
        }


        try {

            // Height is stored as typed, without the rounding applied to weight.
            height = Double.parseDouble(heightInput.getText().toString());

        } catch (NumberFormatException nfe) {

            heightLayout.setError(getString(R.string.msg_error_missing_field));
            return;

        }

        // These writes happen only after every check passes, so a rejected submit leaves the
        // profile unchanged.
        profile.setWeight(weight);
        profile.setHeight(height);

        if (listener != null) listener.onMeasurementsSaved(profile);


    }

    public void setProfile(UserProfile profile) {

        this.profile = profile;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the hints follow a unit set on the profile after creation.
        updateHints();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        background = view.findViewById(R.id.fragWelcomeWrapperItemMeasurements);

        weightLayout = view.findViewById(R.id.inputHeightWrapper);
        weightInput = view.findViewById(R.id.inputHeight);

        heightLayout = view.findViewById(R.id.inputMeasureWeightWrapper);
        heightInput = view.findViewById(R.id.inputMeasureWeight);

        // - Seleccionamos el fondo
        if (profile != null && profile.getGender() == Gender.MALE) {

            background.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_diagonal_male));

        }


        weightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Leaving a field clears its error, so the message stays only until the user moves
                // on.
                if (!hasFocus) weightLayout.setError(null);

            }
        });


        heightInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) heightLayout.setError(null);

            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails fast with a ClassCastException if the host does not implement
            // OnMeasurementsListener.
            listener = (OnMeasurementsListener) context;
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

        // Assumes the host is a WelcomeActivity; shows its button and applies its background to
        // the inflated root.
        activity = ((WelcomeActivity) getActivity());
        activity.showButton();
        View layout = inflater.inflate(R.layout.fragment_fragment_measures_welcome, container, false);
        activity.applyBackground((ViewGroup) layout.findViewById(R.id.fragWelcomeRootContainer));
        return layout;

    }


    /**
     * {@link OnMeasurementsListener} interface must be implemented to listener.
     */

    public interface OnMeasurementsListener {
        void onMeasurementsSaved(UserProfile profile);

    }

}
