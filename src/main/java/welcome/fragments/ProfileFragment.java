/*
 * Lets the user pick a gender from two tappable labels and a birthdate from a date picker, then
 * passes both to the host activity on submit. Gender starts as FEMALE in onCreate and changes on
 * each label tap. The birthdate exists only after a date is chosen in the dialog, so submit
 * refuses until then. The chosen date is written both to the text field and to the birthdate
 * field, and submit reads only the field.
 */
package welcome.fragments;

import utils.AppUtils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dalrirex.bupee.R;
import com.dalrirex.bupee.welcome.WelcomeActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import types.Gender;


public class ProfileFragment extends BaseWelcomeFragment{

    private final String tag = this.getClass().getSimpleName();

    private OnProfileListener listener;

    private WelcomeActivity activity;

    private TextView femaleView;

    private TextView maleView;

    /**
     * Never null after onCreate, which sets it to FEMALE.
     */
    private Gender gender;

    /**
     * Null until a date is picked; submit checks it before reporting.
     */
    private String birthdate;

    private TextInputLayout birthdateLayout;

    private TextInputEditText birthdateInput;

    public ProfileFragment() {

    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * Greys both labels, so only the one tapped afterwards carries the accent color.
     */
    private void resetGenderColors() {

        femaleView.setTextColor(AppUtils.getColorFromAttr(getContext(), R.attr.textColorGrey));
        maleView.setTextColor(AppUtils.getColorFromAttr(getContext(), R.attr.textColorGrey));
    }

    /**
     * Opens on today's date and caps the picker there, so a future birthdate cannot be chosen.
     */
    private void showDatePicker() {

            final Calendar calendar = Calendar.getInstance();
            Date today = new Date();
            calendar.setTime(today);

            DatePickerDialog.OnDateSetListener onDateSetListener;
            onDateSetListener = new DatePickerDialog.OnDateSetListener(){

                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    // Locale.US keeps the digits ASCII whatever the device locale. For example,
                    // year 1990, month 4 and day 3 produce "1990-05-03", because the picker's
                    // month is zero-based like Calendar's.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.set(year, month, dayOfMonth);

                    birthdateInput.setText(format.format(selectedDate.getTime()));
                    birthdateLayout.setError(null);

                    birthdate = format.format(selectedDate.getTime());

                }

            };

            // A theme of 0 uses the context's default dialog theme.
            DatePickerDialog dpd = new DatePickerDialog(activity,
                    0, onDateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dpd.getDatePicker().setMaxDate(calendar.getTimeInMillis());

            dpd.show();
    }


    @Override
    public void submit() {

        // The typed text is never read; only a date chosen in the picker counts.
        if (AppUtils.isEmpty(birthdate)){
            birthdateLayout.setError(getString(R.string.msg_error_missing_field));
            return;
        }

        AppUtils.log(tag, "Genero seleccionado: " + gender.toString() + " Fecha: " + birthdate);

        if (listener != null) listener.onProfileSaved(gender, birthdate);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        femaleView = (TextView) view.findViewById(R.id.fragBtnWelcomeFemale);
        maleView = (TextView) view.findViewById(R.id.fragBtnWelcomeMale);
        birthdateLayout = (TextInputLayout) view.findViewById(R.id.inputAgeWrapper);
        birthdateInput = (TextInputEditText) view.findViewById(R.id.inputAge);



        View.OnClickListener genderListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                resetGenderColors();
                // A tap on any view other than the male label selects FEMALE.
                gender = v.getId() == R.id.fragBtnWelcomeMale ? Gender.MALE : Gender.FEMALE;
                ((TextView) v).setTextColor(AppUtils.getColorFromAttr(getContext(), R.attr.colorAccent));
            }

        };

        femaleView.setOnClickListener(genderListener);
        maleView.setOnClickListener(genderListener);

        // Clicking the field opens the picker, which is the only path that sets birthdate.
        birthdateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails fast with a ClassCastException if the host does not implement
            // OnProfileListener.
            listener = (OnProfileListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnWelcomeFragmentListener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set as the default so submit can report a gender even if neither label was tapped.
        gender = Gender.FEMALE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assumes the host is a WelcomeActivity; shows its button and applies its background to
        // the inflated root.
        activity = ((WelcomeActivity) getActivity());
        activity.showButton();
        View layout = inflater.inflate(R.layout.fragment_fragment_profile_welcome, container, false);
        activity.applyBackground((ViewGroup) layout.findViewById(R.id.fragWelcomeRootContainer));
        return layout;

    }


    /**
     * {@link OnProfileListener} interface must be implemented to listener.
     */

    public interface OnProfileListener {

        /**
         * birthdate is a "yyyy-MM-dd" string.
         */
        void onProfileSaved(Gender gender, String birthdate);

    }

}
