/*
 * Tests the account screen against a local stub API server, and each test first seeds a server
 * account and a matching stored profile through open(). The tests act through row clicks, dialogs
 * found by fragment tag, and the static AccountView and LoginView dispatch hooks. They then check
 * what the screen shows, what loadUser() reads back and what the server account holds. setUp
 * starts the server and points the app at it. tearDown stops it and resets the static session
 * token and LoginActivity.homeActivityClass, which some tests set.
 */
package com.dalrirex.bupee.login;

import static com.dalrirex.bupee.AppTestSupport.findShownText;
import static com.dalrirex.bupee.AppTestSupport.idle;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.store;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.DialogFragment;

import com.dalrirex.bupee.MainActivity;
import com.dalrirex.bupee.R;
import com.dalrirex.login.AccountView;
import com.dalrirex.login.LoginView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import models.UserProfile;
import stubs.server.ApiServer;
import types.Gender;
import utils.AppConfig;

/**
 * My account: the rows of the stored user, renaming, a new password, log out, deleting the
 * account, the privacy options item and the message a guest sees.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    private ApiServer server;
    /**
     * Assigned by open() and shared with the test body, so assertions can read the server-side
     * fields that the screen should have changed.
     */
    private ApiServer.Account account;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
    }

    @After
    public void tearDown() {
        stop(server);
        AppConfig.sessionToken = "";
        // The guest test and the password test both leave a class here, and it is static, so it is
        // cleared to keep later tests from inheriting a home screen.
        LoginActivity.homeActivityClass = null;
    }

    @Test
    public void renameShowsInTheRowsAndOnTheServer() {
        MyAccountActivity screen = open(true);
        assertNotNull(findShownText(screen, "ana@example.com"));
        assertNotNull(findShownText(screen, "Gil"));

        // row() climbs from the text of the current name to its ancestor with id primary, which is
        // the view that takes the click.
        row(screen, "Eva").performClick();
        // getLatestDialog returns the most recently shown dialog, so it must be read right after
        // the click that opens the edit box.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_text)).setText("Ana");
        edit.findViewById(R.id.next).performClick();

        // The rename is saved in the background, so the test waits for the saved message before it
        // reads the server or the stored profile.
        waitFor(() -> findShownText(screen, screen.getString(R.string.info_change_saved)) != null);
        assertEquals("Ana", account.name);
        // loadUser reads the stored profile, so this checks that the new name was kept on the
        // device and not only drawn on screen.
        assertEquals("Ana", screen.loadUser().getName());
        assertNotNull(findShownText(screen, "Ana"));
        assertNull(findShownText(screen, "Eva"));
    }

    @Test
    public void newPasswordLetsTheUserLogInWithIt() {
        MyAccountActivity screen = open(true);

        // Sends the old password and then the new one straight through the static hook; the old
        // one matches the password that open() gave the server account.
        AccountView.dispatchChangePass("secret", "n3wpass");
        waitFor(() -> findShownText(screen, screen.getString(R.string.info_change_saved)) != null);
        // The server keeps the hashed form, so the expected value is the screen's own hash of the
        // new password.
        assertEquals(screen.hashPassword("n3wpass"), account.password);

        // Set before LoginActivity is built, so that a successful login starts MainActivity.
        LoginActivity.homeActivityClass = MainActivity.class;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginView.notifyLoginInserted("ana@example.com", "n3wpass");
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity below then
        // takes it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeSessionLeavesAGuestState() {
        MyAccountActivity screen = open(true);

        // The asserts below follow without any wait, so the click alone clears the stored user,
        // starts the main screen and finishes this one.
        screen.findViewById(R.id.close_session).performClick();

        assertNull(screen.loadUser());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deleteAccountAfterTwoDialogsRemovesItOnTheServer() {
        MyAccountActivity screen = open(true);

        screen.findViewById(R.id.delete_account).performClick();
        confirm(screen, "Dialog_Delete_Account_1");
        // Deletion needs both confirmations: after the first one the server account must still
        // exist.
        assertNotNull(server.user(account.id));
        confirm(screen, "Dialog_Delete_Account_2");

        waitFor(() -> findShownText(screen, screen.getString(R.string.operation_done)) != null);
        assertNull(server.user(account.id));
    }

    @Test
    public void privacyOptionsItemShowsOnlyWhenConsentRequiresIt() {
        MyAccountActivity screen = open(true);

        // A fresh MenuBuilder for each inflation, so an item's visibility from the earlier call
        // cannot carry over.
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.mn_manage_gdpr).isVisible());

        // A static flag on the consent class; it is restored in finally so that a failed assertion
        // does not leave it set for other tests.
        com.google.android.ump.UserMessagingPlatform.privacyOptionsRequired = true;
        try {
            menu = new MenuBuilder(screen);
            screen.onCreateOptionsMenu(menu);
            assertTrue(menu.findItem(R.id.mn_manage_gdpr).isVisible());
        } finally {
            com.google.android.ump.UserMessagingPlatform.privacyOptionsRequired = false;
        }
    }

    @Test
    public void guestSeesThePleaseLogInMessageWhoseButtonOpensLogin() {
        MyAccountActivity screen = open(false);
        assertNotNull(findShownText(screen, screen.getString(R.string.please_log_in)));

        findShownText(screen, screen.getString(R.string.go_to_login)).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The lookup defaults to true, so this passes only if the screen put false in the extra
        // explicitly.
        assertFalse(next.getBooleanExtra("MMAS834JKASMNDF87123ASSSDF", true));
        // The screen registers itself as the login's home, so a successful login comes back here.
        assertEquals(MyAccountActivity.class, LoginActivity.homeActivityClass);
    }

    /** A stored user (e-mail account, or a ghost) with its server account, then the screen. */
    private MyAccountActivity open(boolean withAccount) {
        // A guest gets an empty e-mail on the server; both kinds of account get the password that
        // the password test later changes.
        account = server.addUser(withAccount ? "ana@example.com" : "", "secret");
        UserProfile profile = new UserProfile();
        profile.setId(account.id);
        if (withAccount) {
            account.name = "Eva";
            account.lastName = "Gil";
            account.gender = "FEMALE";
            profile.setEmail(account.email);
            profile.setName(account.name);
            profile.setLastName(account.lastName);
            profile.setGender(Gender.FEMALE);
        } else {
            // The ghost flag is set on both the server account and the profile, so the server and
            // the device agree that the user is a guest.
            account.ghost = true;
            profile.setGhostUser(true);
        }
        // The same token goes into the global config used for API calls and into the stored
        // profile.
        AppConfig.accessToken = server.token(account.id);
        profile.setAccessToken(AppConfig.accessToken);
        store(profile);
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // Lets queued main-thread work run before the tests search for row texts.
        idle();
        return screen;
    }

    private static void confirm(MyAccountActivity screen, String tag) {
        idle();
        // idle() first so the dialog's fragment transaction has committed; otherwise the lookup by
        // tag returns null and the cast-and-click fails.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(R.id.primaryAction).performClick();
        idle();
    }

    /** The clickable row showing the value. */
    private static View row(Activity activity, String value) {
        View view = findShownText(activity, value);
        while (view.getId() != R.id.primary) view = (View) view.getParent();
        return view;
    }
}
