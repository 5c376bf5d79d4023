/*
 * Robolectric tests for LoginView, set up by buildLoginView. The helper inflates the login layout,
 * rebuilds the views with a header, adds two terms checkboxes, and configures the register,
 * Facebook, Google and register-button options. The tests check that a register tap starts nothing
 * until every terms box is checked and that the guest text stays hidden. They also check that the
 * business register button passes e-mail and phone input types in its intent extras.
 * ServicesInitializer.init runs on the application before each activity is built.
 */
package com.dalrirex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dalrirex.bupee.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import models.CheckBoxItem;
import models.TextFieldItem;
import services.ServicesInitializer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginViewTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ServicesInitializer.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
    }

    /** Set up as LoginActivity does, with the "continue without account" text turned off. */
    private static LoginView buildLoginView(AppCompatActivity activity) {
        activity.setContentView(R.layout.activity_login_layout);
        LoginView loginView = activity.findViewById(R.id.la_main_content);
        loginView.reinitialize(activity.getApplicationContext(), R.layout.login_header);
        loginView.buildViews();
        ArrayList<CheckBoxItem> terms = new ArrayList<>();
        terms.add(new CheckBoxItem("Terms", "https://app.example/terms", true, true));
        terms.add(new CheckBoxItem("Privacy", "https://app.example/privacy", true, true));
        loginView.setCheckBoxToAccept(terms);
        loginView.setupRegisterBusinessButton(false, null, null);
        loginView.setRegisterTextListener(false, null);
        loginView.setupFacebookLogin(true, activity, null, null);
        // registerForActivityResult is called while the activity is only created, not started, as
        // androidx requires of that call.
        loginView.setupGoogleLogin(true, activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { }));
        loginView.setupRegisterButtons(true, true, null, activity);
        return loginView;
    }

    @Test
    public void termsGateTheEmailLoginAndGuestTextIsHidden() {
        LoginView loginView = buildLoginView(activity);

        ViewGroup boxes = loginView.findViewById(R.id.container_checkboxes);
        assertEquals(2, boxes.getChildCount());
        // Passing false to setRegisterTextListener leaves text_register GONE.
        assertEquals(View.GONE, loginView.findViewById(R.id.text_register).getVisibility());

        loginView.findViewById(R.id.button_register).performClick();
        // With the boxes still unchecked, the tap starts no activity, so nothing is recorded.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // getStatesCheckboxes holds the two terms boxes added in buildLoginView; all of them are
        // checked before the second tap.
        for (CheckBox box : loginView.getStatesCheckboxes())
            box.setChecked(true);
        loginView.findViewById(R.id.button_register).performClick();
        // The shadow now returns the start recorded by this tap; the earlier null check ran before
        // it, so it could not pick up this start.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginEmailActivity.class.getName(), started.getComponent().getClassName());
        // Starting the e-mail login also hides main_container.
        assertEquals(View.GONE, loginView.findViewById(R.id.main_container).getVisibility());
    }

    @Test
    public void defaultRegisterFieldsTypeEmailAsEmailAndPhoneAsPhone() {
        LoginView loginView = buildLoginView(activity);
        for (CheckBox box : loginView.getStatesCheckboxes())
            box.setChecked(true);

        // The boxes are checked first, so the terms gate seen in the other test does not block
        // this start.
        loginView.findViewById(R.id.button_register_business).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;

        // Unchecked cast of the serialized field list; the first two fields expect the e-mail
        // variation and the third the phone class.
        ArrayList<TextFieldItem> fields = (ArrayList<TextFieldItem>) started.getSerializableExtra("array_text_views");
        assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, fields.get(0).getInputType());
        assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, fields.get(1).getInputType());
        assertEquals(InputType.TYPE_CLASS_PHONE, fields.get(2).getInputType());
    }
}
