/*
 * Tests LoginActivity against a fresh ApiServer. User input is fed through LoginView's static
 * notify methods as if it came from the form. Results are read from the texts on screen, the
 * server's accounts, outbox and devices, the profile returned by loadUser, and the intent the
 * activity starts. Server calls finish on background threads, so waitFor polls for each outcome.
 * setUp and tearDown set and clear static state (homeActivityClass and the AppConfig tokens), so
 * no test leaks a target or a token into the next.
 */
package com.dalrirex.bupee.login;

import static com.dalrirex.bupee.AppTestSupport.findText;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.store;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.dalrirex.bupee.MainActivity;
import com.dalrirex.bupee.R;
import com.dalrirex.login.LoginView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import enums.ObjectiveWeightType;
import executor.BackgroundExecutor;
import executor.MainThreadExecutor;
import models.TextFieldItem;
import models.UserProfile;
import stubs.server.ApiServer;
import types.Gender;
import types.MeasureUnit;
import utils.AppConfig;

/**
 * The login screen: e-mail register and login, its error messages, forgot password, continuing
 * without an account, Google sign-in and the merge of a welcome profile.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
        // A static field, so it must be cleared in tearDown or it carries over into other test
        // classes.
        LoginActivity.homeActivityClass = MainActivity.class;
    }

    @After
    public void tearDown() {
        stop(server);
        // These AppConfig tokens are static and some tests here set them; clearing them makes the
        // next test start without a token.
        AppConfig.sessionToken = "";
        AppConfig.accessToken = "";
        LoginActivity.homeActivityClass = null;
    }

    @Test
    public void registerActivateAndLogInReachesHomeWithTheUserStored() {
        LoginActivity login = open(null);

        // registerFields gives five fields: name, surname, e-mail, and the password twice, the
        // second serving as its confirmation.
        LoginView.notifyRegisterInserted(registerFields("Ana", "Pérez", "a@b.c", "pw1234"));
        waitFor(() -> shows(login, R.string.cadastro_criado_com_sucesso));
        assertFalse(server.userByEmail("a@b.c").activated);

        // Not activated yet: the login is refused and the activation mail goes out again.
        LoginView.notifyLoginInserted("a@b.c", "pw1234");
        // Two activation mails: one sent at registration and one resent when the login is refused.
        waitFor(() -> activationMails() == 2);
        waitFor(() -> shows(login, R.string.erro_logar));

        assertTrue(server.activate("a@b.c"));
        LoginView.notifyLoginInserted("a@b.c", "pw1234");
        Intent home = waitForStart(login);

        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        ApiServer.Account account = server.userByEmail("a@b.c");
        UserProfile stored = login.loadUser();
        assertEquals(account.id, stored.getId());
        assertEquals("Ana", stored.getName());
        // The profile keeps the value of hashPassword, not the plain password.
        assertEquals(login.hashPassword("pw1234"), stored.getPassword());
        // A device record must now exist for the new user in the server's devices map.
        assertTrue(server.devices.values().stream().anyMatch(d -> d.userId().equals(account.id)));
    }

    @Test
    public void wrongPasswordUnknownAndTakenEmailShowTheirMessages() {
        server.addUser("ana@example.com", "secret");
        LoginActivity login = open(null);

        LoginView.notifyLoginInserted("nobody@example.com", "secret");
        waitFor(() -> shows(login, R.string.conta_inexistente));

        LoginView.notifyLoginInserted("ana@example.com", "wrong");
        waitFor(() -> shows(login, R.string.erro_logar));

        LoginView.notifyRegisterInserted(registerFields("Ana", "B", "ana@example.com", "other"));
        waitFor(() -> shows(login, R.string.ja_existe_uma_conta));
        assertNull(login.loadUser());
        // Still one account, so the refused duplicate registration created nothing.
        assertEquals(1, server.accounts.size());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() {
        server.addUser("ana@example.com", "secret");
        LoginActivity login = open(null);

        LoginView.notifyForgotPassword("ana@example.com");

        waitFor(() -> shows(login, R.string.senha_redefinida));
        // The outbox is read while holding the server's lock, as activationMails does.
        synchronized (server) {
            assertTrue(server.outbox.stream().anyMatch(m -> m.kind().equals("password") && m.to().equals("ana@example.com")));
        }
    }

    @Test
    public void continueWithoutAccountStoresAGhostAndGoesHome() {
        LoginActivity login = open(null);
        // Every terms checkbox is ticked before the button is pressed.
        acceptTerms(login);

        login.findViewById(R.id.text_register).performClick();
        Intent home = waitForStart(login);

        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        UserProfile stored = login.loadUser();
        assertTrue(stored.isGhostUser());
        assertTrue(server.user(stored.getId()).ghost);
    }

    @Test
    public void googleAccountReplacesTheGhostAndGoesHome() throws Exception {
        // An account with empty e-mail and password, marked ghost and stored locally, so the login
        // starts out as this ghost user.
        ApiServer.Account ghost = server.addUser("", "");
        ghost.ghost = true;
        UserProfile local = new UserProfile();
        local.setId(ghost.id);
        local.setGhostUser(true);
        store(local);
        LoginActivity login = open(null);
        acceptTerms(login);

        login.findViewById(R.id.google_login_button).performClick();
        // The click records the sign-in intent both as a start for result and as a plain start.
        // The extra getNextStartedActivity drains the plain one so that waitForStart later returns
        // the home intent, not this one.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        // What Google's sign-in screen hands back.
        GoogleSignInAccount account = GoogleSignInAccount.zab("{\"id\":\"1077\",\"email\":\"eva@gmail.com\","
                + "\"givenName\":\"Eva\",\"familyName\":\"Gil\",\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600)
                + ",\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[\"email\"]}");
        Intent result = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // The result intent is delivered to the activity as the answer to the captured sign-in
        // request, with RESULT_OK.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, result);
        Intent home = waitForStart(login);

        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        ApiServer.Account social = server.userByEmail("eva@gmail.com");
        // The Google id 1077 is stored with a "G-" prefix, and the ghost account is gone from the
        // server.
        assertEquals("G-1077", social.socialUid);
        assertNull(server.user(ghost.id));
        UserProfile stored = login.loadUser();
        assertEquals(social.id, stored.getId());
        assertFalse(stored.isGhostUser());
    }

    @Test
    public void welcomeProfileIsMergedIntoAnAccountWithDataAfterTheDialog() {
        // The server account holds a lose-weight goal and 90 with no weight records, while the
        // welcome profile carries different values; the assertions after the dialog show that the
        // welcome values win.
        ApiServer.Account account = server.addUser("ana@example.com", "secret");
        account.objectiveType = "LOSE_WEIGHT";
        account.weight = 90;
        UserProfile welcome = new UserProfile();
        welcome.setEmail("ana@example.com");
        welcome.setGender(Gender.FEMALE);
        welcome.setBirthDate("1990-05-01");
        welcome.setMeasureUnit(MeasureUnit.KG_CM);
        welcome.setObjectiveType(ObjectiveWeightType.GAIN_WEIGHT);
        welcome.setObjectiveWeight(70);
        welcome.setWeight(60);
        welcome.setHeight(170);
        LoginActivity login = open(welcome);

        LoginView.notifyLoginInserted("ana@example.com", "secret");
        waitFor(() -> dialog(login) != null);
        // Nothing is merged before the user confirms in the Dialog_Confirm dialog.
        assertEquals(0, account.weights.size());
        dialog(login).getDialog().findViewById(R.id.confirmButton).performClick();
        Intent home = waitForStart(login);

        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("GAIN_WEIGHT", account.objectiveType);
        assertEquals(70, account.objectiveWeight, 0.001);
        assertEquals(170, account.height, 0.001);
        assertEquals(1, account.weights.size());
        assertEquals(60, account.weights.get(0).weight, 0.001);
        UserProfile stored = login.loadUser();
        assertEquals(ObjectiveWeightType.GAIN_WEIGHT, stored.getObjectiveType());
        assertEquals(60, stored.getCurrentWeight(), 0.001);
    }

    @Test
    public void accountRequestsCarryTheConfiguredTokenWhateverTheConstructor() {
        ApiServer.Account first = server.addUser("ana@example.com", "secret");
        ApiServer.Account second = server.addUser("eva@example.com", "secret");
        LoginActivity login = open(null);
        List<Integer> codes = new ArrayList<>();

        // The token is switched before each request, and both answer code 1 and delete their own
        // account. This shows that each instance, built through a different constructor, sends the
        // token set just before it.
        AppConfig.accessToken = server.token(first.id);
        new UserAccountApi(new BackgroundExecutor(), new MainThreadExecutor(), login, null).deleteAccount(codes::add);
        waitFor(() -> codes.size() == 1);
        AppConfig.accessToken = server.token(second.id);
        // The cast picks the constructor overload that takes a StatusCallback, since null alone
        // would be ambiguous.
        new UserAccountApi(new BackgroundExecutor(), new MainThreadExecutor(), (UserAccountApi.StatusCallback) null).deleteAccount(codes::add);
        waitFor(() -> codes.size() == 2);

        assertEquals(List.of(1, 1), codes);
        assertNull(server.user(first.id));
        assertNull(server.user(second.id));
    }

    @Test
    public void ghostAccountCreationReportsTheServersStatus() {
        LoginActivity login = open(null);
        // An array lets the lambda write results out; answer[0] stays null until the callback
        // runs, which is what the wait polls for.
        Object[] answer = new Object[2];

        login.loginPresenter.createGhostAccount((code, ghost) -> {
            answer[0] = code;
            answer[1] = ghost;
        });
        waitFor(() -> answer[0] != null);

        assertEquals(1, answer[0]);
        assertTrue(server.user(((UserProfile) answer[1]).getId()).ghost);
    }

    @Test
    public void backGoesToTheHomeActivity() {
        LoginActivity login = open(null);

        login.onBackPressed();

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    private LoginActivity open(UserProfile welcomeProfile) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The welcome profile travels under this extra key; with null, the login opens without
        // one.
        if (welcomeProfile != null) intent.putExtra("object_aditional", welcomeProfile);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static ArrayList<TextFieldItem> registerFields(String name, String surname, String email, String password) {
        ArrayList<TextFieldItem> fields = new ArrayList<>();
        // The password is added twice to fill the confirmation field.
        for (String value : new String[]{name, surname, email, password, password}) {
            TextFieldItem field = new TextFieldItem("", 0, true, false, false, true);
            field.setValue(value);
            fields.add(field);
        }
        return fields;
    }

    private static void acceptTerms(Activity activity) {
        ViewGroup boxes = activity.findViewById(R.id.container_checkboxes);
        // Every child of container_checkboxes is expected to hold a checkbox_state view; a child
        // without one throws NullPointerException here.
        for (int i = 0; i < boxes.getChildCount(); i++) {
            ((CheckBox) boxes.getChildAt(i).findViewById(R.id.checkbox_state)).setChecked(true);
        }
    }

    private long activationMails() {
        synchronized (server) {
            return server.outbox.stream().filter(m -> m.kind().equals("activation")).count();
        }
    }

    private static DialogFragment dialog(LoginActivity login) {
        return (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("Dialog_Confirm");
    }

    private static Intent waitForStart(Activity activity) {
        // peekNextStartedActivity leaves the intent queued, so the poll can repeat;
        // getNextStartedActivity then takes it off the queue.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean shows(Activity activity, int text) {
        // The resource text is searched for anywhere in the window's view tree.
        return findText(activity.getWindow().getDecorView(), activity.getString(text)) != null;
    }
}
