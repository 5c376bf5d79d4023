/*
 * Walks WelcomeActivity through its steps with the save button. The helpers chain from start() to
 * toGoalStep() to toMeasuresStep(), so each test begins at the step it checks. setUp creates a
 * ghost server account tied to this install's client id and sets its token, so the finished
 * profile is posted to that account, whose fields the test then reads. Every click is followed by
 * idling the main looper so a fragment switch lands before the next view lookup, and a step is
 * detected by finding one of its views.
 */
package com.dalrirex.bupee.welcome;

import static com.dalrirex.bupee.AppTestSupport.captionOf;
import static com.dalrirex.bupee.AppTestSupport.events;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dalrirex.bupee.MainActivity;
import com.dalrirex.bupee.R;
import com.dalrirex.bupee.login.LoginActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;
import models.UserProfile;
import requests.AccessTokenRequester;
import stubs.server.ApiServer;
import utils.AppConfig;
import utils.PreferencesHelper;

/**
 * The welcome steps of a new install: log in or start, gender and birth date, unit, goal and target,
 * current weight and height, then the profile on the server and the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private ApiServer server;
    private ApiServer.Account guest;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
        // What the start screen leaves for a new install: a token of the install's guest account.
        guest = server.addUser("", "");
        guest.ghost = true;
        // Uses the client id the app derives from its preferences, so the server links this
        // install to the guest account.
        guest.clientId = AccessTokenRequester.clientId(new PreferencesHelper(RuntimeEnvironment.getApplication()));
        AppConfig.accessToken = server.token(guest.id);
    }

    @After
    public void tearDown() {
        stop(server);
        LoginActivity.homeActivityClass = null;
    }

    @Test
    public void logInOpensLoginWithTheDashboardAsHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // On the first screen, this button is the login path.
        welcome.findViewById(R.id.fragBtnWelcomeNext).performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.class, LoginActivity.homeActivityClass);
        assertTrue(welcome.isFinishing());
        // The event reaches the server in the background, so the test waits until the server has
        // counted it.
        waitFor(() -> events(server, "WELCOME_DIRECT_LOGIN") > 0);
    }

    @Test
    public void profileStepWantsABirthDate() {
        WelcomeActivity welcome = start();

        save(welcome);

        TextInputLayout birthDate = welcome.findViewById(R.id.inputAgeWrapper);
        assertEquals(welcome.getString(R.string.msg_error_missing_field), birthDate.getError().toString());
        // A missing birth date keeps the step in place, so the gender button is still shown.
        assertNotNull(welcome.findViewById(R.id.fragBtnWelcomeMale));

        // DatePicker months are zero-based: 4 is May, so this picks 1990-05-04.
        pickBirthDate(welcome, 1990, 4, 4);
        save(welcome);
        assertNotNull(welcome.findViewById(R.id.mGroupMeasurement));
    }

    @Test
    public void goalStepWantsATargetWeight() {
        WelcomeActivity welcome = toGoalStep();

        save(welcome);

        TextInputLayout target = welcome.findViewById(R.id.inputWeightWrapper);
        assertEquals(welcome.getString(R.string.caption_goal_weight), captionOf(target));
        assertEquals(welcome.getString(R.string.msg_error_missing_field), target.getError().toString());
        // The hint carries the kg unit because kg is preselected.
        assertEquals("XX.X kg", target.getHint().toString());

        type(welcome, R.id.inputWeight, "60");
        save(welcome);
        assertNotNull(welcome.findViewById(R.id.inputMeasureWeight));
    }

    @Test
    public void currentWeightUnderTheTargetOfALossShowsTheErrorAndGoesBack() {
        WelcomeActivity welcome = toMeasuresStep("60");
        // The inputHeight field is captioned as the current weight, so 55 is under the target of
        // 60 while the goal is to lose weight.
        type(welcome, R.id.inputHeight, "55");
        type(welcome, R.id.inputMeasureWeight, "168");

        save(welcome);

        DialogFragment dialog = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("Dialog_Error_Weight");
        assertNotNull(dialog);
        assertEquals(welcome.getString(R.string.label_dialog_error_weight_error),
                ((TextView) dialog.requireView().findViewById(R.id.message)).getText().toString());

        // The dialog's action returns to the goal step, and nothing is posted to the server.
        dialog.requireView().findViewById(R.id.someAction).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(welcome.findViewById(R.id.mGroupMeasurement));
        assertTrue(server.requests().stream().noneMatch(r -> r.endsWith("user/postedit")));
    }

    @Test
    public void finishedProfileReachesTheServerAndTheDashboard() {
        WelcomeActivity welcome = toMeasuresStep("60");
        assertEquals(welcome.getString(R.string.caption_current_weight), captionOf(welcome.findViewById(R.id.inputHeightWrapper)));
        assertEquals(welcome.getString(R.string.caption_height), captionOf(welcome.findViewById(R.id.inputMeasureWeightWrapper)));
        type(welcome, R.id.inputHeight, "72.5");
        type(welcome, R.id.inputMeasureWeight, "168");

        save(welcome);

        // The profile is posted in the background; the dashboard starts only after that completes.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        assertEquals("FEMALE", guest.gender);
        assertEquals("1990-05-04", guest.birthDate);
        // The unit and goal are the preselected ones, since the test never changes them.
        assertEquals("KG_CM", guest.measureType);
        assertEquals("LOSE_WEIGHT", guest.objectiveType);
        assertEquals(60.0, guest.objectiveWeight, 0.0);
        assertEquals(72.5, guest.weight, 0.0);
        assertEquals(168.0, guest.height, 0.0);
        // The current weight is also recorded as the account's first weight entry.
        assertEquals(72.5, guest.lastWeight().weight, 0.0);

        // The device keeps its own copy in Realm under the guest's id, marked complete.
        UserProfile stored = Realm.getDefaultInstance().where(UserProfile.class).findFirst();
        assertEquals(guest.id, stored.getId());
        assertTrue(stored.isComplete());

        // The dashboard is started with the same intent to check that it shows the saved weights
        // and unit.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> "72.5".equals(text(main, R.id.textView7)));
        assertEquals("60.0", text(main, R.id.textView2));
        assertEquals("kg", text(main, R.id.textView6));
    }

    /** The first screen, then "start": the gender and birth date step. */
    private WelcomeActivity start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The javadoc above names this button as the "start" path.
        welcome.findViewById(R.id.fragBtnWelcomeBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return welcome;
    }

    /** A woman born on 1990-05-04, on to the unit and goal step (kg and "lose" are preselected). */
    private WelcomeActivity toGoalStep() {
        WelcomeActivity welcome = start();
        pickBirthDate(welcome, 1990, 4, 4);
        save(welcome);
        return welcome;
    }

    private WelcomeActivity toMeasuresStep(String target) {
        WelcomeActivity welcome = toGoalStep();
        type(welcome, R.id.inputWeight, target);
        save(welcome);
        return welcome;
    }

    private void pickBirthDate(WelcomeActivity welcome, int year, int month, int day) {
        welcome.findViewById(R.id.inputAge).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as with the month passed in.
        picker.updateDate(year, month, day);
        // Confirming fires the date-set listener that fills the birth date field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(WelcomeActivity welcome, int id, String text) {
        ((EditText) welcome.findViewById(id)).setText(text);
    }

    private void save(WelcomeActivity welcome) {
        welcome.findViewById(R.id.save).performClick();
        // Idles so the next step's fragment is in place before the caller looks up its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
