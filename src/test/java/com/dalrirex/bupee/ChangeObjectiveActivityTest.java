/*
 * Drives ChangeObjectiveActivity under Robolectric against a local ApiServer seeded in setUp. It
 * then checks the outcome in three places: the server's account record, the UserProfile in the
 * default Realm, and the MainActivity started next. Each test builds the activity and fills the
 * form through submit, which idles the main looper after the click. It then waits either for the
 * next started activity or for an error to appear. The server, the account and
 * AppConfig.accessToken are set before the activity exists, so the activity finds a stored profile
 * and a valid token when it is created.
 */
package com.dalrirex.bupee;

import static com.dalrirex.bupee.AppTestSupport.captionOf;
import static com.dalrirex.bupee.AppTestSupport.findText;
import static com.dalrirex.bupee.AppTestSupport.profileOf;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.store;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import enums.ObjectiveWeightType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import io.realm.Realm;
import models.UserProfile;
import stubs.server.ApiServer;
import utils.AppConfig;

/**
 * Changing the objective of a user who loses weight towards 60 kg: the new objective on the server,
 * locally and on the dashboard, the check of the weights against it, and the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeObjectiveActivityTest {

    private ApiServer server;
    private ApiServer.Account account;

    @Before
    public void setUp() {
        // The chained pointApp call returns the server itself; the account object from addUser is
        // read back by the tests to see what the activity sent.
        server = ApiServer.start().pointApp();
        account = server.addUser("ana@example.com", "secret");
        account.gender = "FEMALE";
        account.birthDate = "1990-05-04";
        account.objectiveType = "LOSE_WEIGHT";
        account.objectiveWeight = 60;
        account.weight = 75;
        account.height = 168;
        // A weight ten days old gives the account a history before the change; the success test
        // later expects lastWeight to be the 72 kg posted with the new objective.
        server.addWeight(account.id, 75, LocalDate.now().minusDays(10));
        AppConfig.accessToken = server.token(account.id);

        // The locally stored profile mirrors the account, with the same email and token, so app
        // and server start from one state; the network-failure test relies on it still reading
        // LOSE_WEIGHT afterwards.
        UserProfile profile = profileOf(account);
        profile.setEmail(account.email);
        profile.setAccessToken(AppConfig.accessToken);
        store(profile);
    }

    @After
    public void tearDown() {
        stop(server);
    }

    @Test
    public void newObjectiveReachesTheServerAndTheDashboard() {
        ChangeObjectiveActivity activity = Robolectric.buildActivity(ChangeObjectiveActivity.class).setup().get();
        // The goal field's hint is a fixed format string, and the two captions tell the goal input
        // apart from the current-weight input.
        assertEquals("XX.X kg", ((TextInputLayout) activity.findViewById(R.id.first_input_layout)).getHint().toString());
        assertEquals(activity.getString(R.string.caption_goal_weight), captionOf(activity.findViewById(R.id.first_input_layout)));
        assertEquals(activity.getString(R.string.caption_current_weight), captionOf(activity.findViewById(R.id.second_input_layout)));

        // Radio button two is the gain choice, as the GAIN_WEIGHT the server then holds shows; an
        // 80 kg goal above 72 kg current is a valid gain.
        submit(activity, R.id.radio_button_two, "80", "72");

        Intent next = waitForNextScreen(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("GAIN_WEIGHT", account.objectiveType);
        assertEquals(80.0, account.objectiveWeight, 0.0);
        assertEquals(72.0, account.weight, 0.0);
        // The objective start is reset to today on both sides: the server keeps a LocalDate, the
        // stored profile an ISO date string.
        assertEquals(LocalDate.now(), account.objectiveStart);
        assertEquals(72.0, account.lastWeight().weight, 0.0);

        UserProfile stored = Realm.getDefaultInstance().where(UserProfile.class).findFirst();
        assertEquals(ObjectiveWeightType.GAIN_WEIGHT, stored.getObjectiveType());
        assertEquals(80.0, stored.getObjectiveWeight(), 0.0);
        assertEquals(72.0, stored.getCurrentWeight(), 0.0);
        assertEquals(LocalDate.now().toString(), stored.getObjectiveStart());

        // The dashboard is built from the intent the activity started, so it reads the profile
        // just written.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("80.0", ((TextView) main.findViewById(R.id.textView2)).getText().toString());
        assertEquals(main.getString(R.string.gain_weight), ((TextView) main.findViewById(R.id.textView21)).getText().toString());
    }

    @Test
    public void gainTargetBelowTheCurrentWeightShowsTheErrorDialog() {
        ChangeObjectiveActivity activity = Robolectric.buildActivity(ChangeObjectiveActivity.class).setup().get();

        // A 70 kg gain goal below the 72 kg current weight fails the check before any request, so
        // no postedit call reaches the server and no screen follows.
        submit(activity, R.id.radio_button_two, "70", "72");

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog_Error_Weight"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.requests().stream().noneMatch(r -> r.endsWith("user/postedit")));
    }

    @Test
    public void stoppedServerShowsTheNetworkError() {
        ChangeObjectiveActivity activity = Robolectric.buildActivity(ChangeObjectiveActivity.class).setup().get();
        // Stopping the server only after the activity is up makes just the submit's request fail.
        server.stop();

        submit(activity, R.id.radio_button_two, "80", "72");

        String message = activity.getString(R.string.dc_noNetworkConnection);
        // The message is searched in the whole decor view, not only the activity's layout; the
        // activity must then hide its loading view, stay open and leave the stored objective
        // unchanged.
        waitFor(() -> findText(activity.getWindow().getDecorView(), message) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(ObjectiveWeightType.LOSE_WEIGHT,
                Realm.getDefaultInstance().where(UserProfile.class).findFirst().getObjectiveType());
    }

    @Test
    public void rejectedTokenIsRenewedAndTheSameObjectiveSentAgain() {
        ChangeObjectiveActivity activity = Robolectric.buildActivity(ChangeObjectiveActivity.class).setup().get();
        // With every token expired the first postedit is rejected; the test expects a renewal and
        // exactly two postedit requests, the second carrying the same 80 kg gain objective.
        server.expireTokens();

        submit(activity, R.id.radio_button_two, "80", "72");

        waitForNextScreen(activity);
        assertEquals(2, server.requests().stream().filter(r -> r.endsWith("user/postedit")).count());
        assertEquals("GAIN_WEIGHT", account.objectiveType);
        assertEquals(80.0, account.objectiveWeight, 0.0);
    }

    /**
     * Sets the radio choice and both inputs, clicks the button and idles the main looper so work
     * posted by the click runs; server answers may still be pending, which is why callers wait
     * afterwards.
     */
    private void submit(ChangeObjectiveActivity activity, int radio, String goal, String current) {
        ((RadioButton) activity.findViewById(radio)).setChecked(true);
        ((EditText) activity.findViewById(R.id.first_input)).setText(goal);
        ((EditText) activity.findViewById(R.id.second_input)).setText(current);
        activity.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Peeking leaves the started intent queued while waiting; the activity must have finished
     * itself, and get then takes the intent off the queue.
     */
    private static Intent waitForNextScreen(ChangeObjectiveActivity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }
}
