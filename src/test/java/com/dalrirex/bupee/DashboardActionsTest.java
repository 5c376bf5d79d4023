/*
 * Exercises MainActivity's interactive behaviour under Robolectric with a local ApiServer holding
 * the weight-losing account from addWeightLoser. Most tests store the profile built in setUp and
 * start the dashboard through open, which waits for the weights/check/met request and then idles,
 * so the first answers are in. Weights are added through the floating button's number pickers; the
 * tests then wait for the tagged dialog that answers the save and read its views. Other tests
 * drive dialogs, back presses, keys, scrolling and bottom-navigation tabs directly and read
 * Robolectric's shadows for started activities, toasts and permission requests.
 */
package com.dalrirex.bupee;

import static com.dalrirex.bupee.AppTestSupport.addWeightLoser;
import static com.dalrirex.bupee.AppTestSupport.events;
import static com.dalrirex.bupee.AppTestSupport.findText;
import static com.dalrirex.bupee.AppTestSupport.idle;
import static com.dalrirex.bupee.AppTestSupport.profileOf;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.store;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import models.UserProfile;
import stubs.server.ApiServer;
import utils.AppConfig;
import utils.PreferencesHelper;

/**
 * The dashboard's own actions: adding a weight (new-weight and goal-met dialogs, a failed save, a
 * premium-locked profile), the goal-met check at start, its dialogs and prompts, ads, the add
 * button, double back, a shortcut, and the bottom navigation with its unread badge. The user
 * loses weight from 80 kg towards 70 kg (72 kg stored as the current weight).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardActionsTest {

    private ApiServer server;
    private ApiServer.Account account;
    /**
     * Built in setUp but stored only when a test opens the dashboard, so a test can change it
     * first, as the premium-locked test does.
     */
    private UserProfile profile;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
        account = addWeightLoser(server);
        AppConfig.accessToken = server.token(account.id);

        profile = profileOf(account);
        profile.setAccessToken(AppConfig.accessToken);
        // The stored 72 kg is what the first new weight is compared with, and what remains after a
        // failed save.
        profile.setCurrentWeight(72);

        // No random rate-us dialog and no permission request in the way.
        new PreferencesHelper(RuntimeEnvironment.getApplication()).putBoolean("no_show_rate_us_dialog", true);
        // Granting the permission up front keeps the system request out of the way; the permission
        // test denies it again before opening.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        stop(server);
    }

    @Test
    public void eachNewWeightShowsItsVariationAndUpdatesTheHeader() {
        // A 72 kg weight a week back gives the later saves a known previous value.
        server.addWeight(account.id, 72, LocalDate.now().minusDays(7));
        MainActivity main = open();

        DialogFragment first = addWeight(main, 71, 0, "Dialog_New_Weight");
        // 71.0 against 72 gives -1.0 kg with the down message, and the header's current weight
        // updates at once.
        assertEquals("-1.0 kg", text(first, R.id.variationValue));
        assertEquals("71.0 kg", text(first, R.id.weightValue));
        assertEquals(main.getString(R.string.new_weight_down), text(first, R.id.message));
        assertEquals("71.0", ((TextView) main.findViewById(R.id.textView7)).getText().toString());
        // The first dialog is closed before the next save so only one Dialog_New_Weight exists
        // when the next one is looked up.
        first.requireView().findViewById(R.id.cancelButton).performClick();
        idle();

        DialogFragment second = addWeight(main, 70, 2, "Dialog_New_Weight");
        // Picker values 70 and 2 make 70.2 kg, 0.8 below 71.0. The server then holds three
        // weights, the seeded one plus two, and the stored profile follows the header.
        assertEquals("-0.8 kg", text(second, R.id.variationValue));
        assertEquals("70.2", ((TextView) main.findViewById(R.id.textView7)).getText().toString());
        assertEquals(70.2, main.loadUser().getCurrentWeight(), 0.001);
        assertEquals(3, account.weights.size());
        // The event count is awaited before it is checked, since the reports may still be arriving
        // after the dialog is shown.
        waitFor(() -> events(server, "NEW_WEIGHT_ADDED") == 2);
        assertEquals(2, events(server, "NEW_WEIGHT_ADDED"));
    }

    @Test
    public void aWeightThatReachesTheTargetLeadsToChangeObjective() {
        server.addWeight(account.id, 72, LocalDate.now().minusDays(7));
        MainActivity main = open();

        // 69.8 kg is under the 70 kg target of a user losing weight, so the save answers with the
        // goal-met dialog instead of the new-weight one.
        DialogFragment goal = addWeight(main, 69, 8, "Dialog_Met_Goal");
        assertEquals("69.8 kg", text(goal, R.id.weightValue));
        // The dialog's action starts ChangeObjectiveActivity and finishes the dashboard.
        goal.requireView().findViewById(R.id.someAction).performClick();

        assertEquals(ChangeObjectiveActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theLowestWeightThePickerOffersIsAboveZero() {
        MainActivity main = open();
        main.findViewById(R.id.extended_fab).performClick();
        NumberPicker whole = main.findViewById(R.id.picker_whole);
        NumberPicker decimal = main.findViewById(R.id.picker_decimal);
        // Both pickers are set to their minimums; the 1.0 kg asserted below is what that lowest
        // pair saves. The account has no weights before, so a count of one marks the save.
        whole.setValue(whole.getMinValue());
        decimal.setValue(decimal.getMinValue());
        main.findViewById(R.id.picker_save).performClick();
        waitFor(() -> account.weights.size() == 1);

        assertEquals(1.0, account.weights.get(0).weight, 0.001);
    }

    @Test
    public void aFailedSaveShowsTheError() {
        MainActivity main = open();
        // Stopped after open, so only the save's request fails.
        server.stop();

        pickAndSave(main, 71, 0);
        waitFor(() -> findText(main.getWindow().getDecorView(), main.getString(R.string.add_weight_error)) != null);

        assertNotNull(findText(main.getWindow().getDecorView(), main.getString(R.string.add_weight_error)));
        // On failure no new-weight dialog appears and the stored current weight keeps its 72 kg.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Dialog_New_Weight"));
        assertEquals(72, main.loadUser().getCurrentWeight(), 0.001);
    }

    @Test
    public void aPremiumLockedProfileGetsThePremiumDialogInsteadOfThePicker() {
        // Set before open so the stored profile carries the lock when the dashboard reads it.
        profile.setPremiumLocked(true);
        MainActivity main = open();

        main.findViewById(R.id.extended_fab).performClick();
        idle();

        // The picker views are absent: the button shows the premium dialog in their place.
        assertNull(main.findViewById(R.id.picker_whole));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Dialog_Premium_Required"));
    }

    @Test
    public void aGoalAlreadyMetIsShownOnceAtStart() {
        // 69.5 kg is already under the 70 kg target, so the check at start finds the goal met.
        server.addWeight(account.id, 69.5, null);
        MainActivity main = open();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Dialog_Met_Goal") != null);

        DialogFragment goal = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Dialog_Met_Goal");
        assertNotNull(goal);
        // Showing the dialog also marks the stored profile as objective met.
        assertTrue(main.loadUser().getObjectiveMet());
        goal.requireView().findViewById(R.id.cancelButton).performClick();
        idle();

        // A second dashboard makes the check again; the test waits for that second
        // weights/check/met request and expects no dialog this time, since the goal was already
        // shown once.
        MainActivity again = open();
        waitFor(() -> server.requests().stream().filter(r -> r.endsWith("weights/check/met")).count() == 2);
        idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("Dialog_Met_Goal"));
    }

    @Test
    public void expectedDateDialogShowsItsMessageAsText() {
        server.addWeight(account.id, 72, LocalDate.now().minusDays(7));
        server.addWeight(account.id, 71, null);
        MainActivity main = open();
        // The card takes taps once the recommendation has come (the marker is shown from the start).
        waitFor(() -> ((TextView) main.findViewById(R.id.title_text)).length() > 0);

        // The card opens Dialog_expected_date; its message must come out as plain text with the
        // estimated date, with no markup angle brackets left in it.
        main.findViewById(R.id.card2).performClick();
        idle();

        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Dialog_expected_date");
        String message = text(dialog, R.id.message);
        assertTrue(message, message.startsWith("At the recommended pace you will reach your goal on the estimated date."));
        assertTrue(message, message.contains("Estimated date: "));
        assertFalse(message, message.contains("<"));
    }

    @Test
    public void tooFastAChangeExplainsItselfInADialogThatCloses() {
        // 80 kg a week back and 72 kg now is an 8 kg change in a week, far over the limit, so the
        // too-fast row becomes visible once the statistics arrive.
        server.addWeight(account.id, 80, LocalDate.now().minusDays(7));
        server.addWeight(account.id, 72, null);
        MainActivity main = open();
        waitFor(() -> main.findViewById(R.id.linearLayout4).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.linearLayout4).performClick();
        idle();
        DialogFragment info = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Variation_not_recommended");
        assertEquals(main.getString(R.string.not_recommended_title), text(info, R.id.title));
        // The close button must be visible and must dismiss the dialog, leaving no fragment under
        // its tag.
        View close = info.requireView().findViewById(R.id.cancelButton);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle();

        assertNull(main.getSupportFragmentManager().findFragmentByTag("Variation_not_recommended"));
    }

    @Test
    public void theHideAdsLinkOffersPremium() {
        MainActivity main = open();

        // linearLayout16 is the hide-ads link, answered with the premium dialog.
        main.findViewById(R.id.linearLayout16).performClick();
        idle();

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("View_Dialog_Premium_Hide_ads"));
    }

    @Test
    public void theBannerIsRequestedUnlessAdsAreHidden() {
        // Without hide_ads the banner holds an AdView but stays hidden; with hide_ads set before a
        // second open, no ad view is added at all.
        LinearLayout banner = open().findViewById(R.id.linearLayout1);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());

        new PreferencesHelper(RuntimeEnvironment.getApplication()).putBoolean("hide_ads", true);
        assertEquals(0, ((LinearLayout) open().findViewById(R.id.linearLayout1)).getChildCount());
    }

    @Test
    public void premiumWelcomeForTheIntentExtra() {
        // This test builds the activity from its own intent instead of through open, so it stores
        // the profile itself.
        store(profile);
        // The welcome_to_premium extra makes the dashboard show Dialog_Premium_Welcome.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("welcome_to_premium", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Dialog_Premium_Welcome"));
    }

    @Test
    public void notificationsPermissionIsAskedWhenNotGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = open();

        // A denied permission leads to a request with code 100 for that one permission.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
    }

    @Test
    public void theAddButtonShrinksScrollingDownAndGrowsAtTheTop() {
        MainActivity main = open();
        NestedScrollView scroll = main.findViewById(R.id.scroll_view);
        ExtendedFloatingActionButton fab = main.findViewById(R.id.extended_fab);

        // Scrolling 40 px down collapses the extended button; back at the top it extends again.
        scroll.scrollTo(0, 40);
        idle();
        assertFalse(fab.isExtended());

        scroll.scrollTo(0, 0);
        idle();
        assertTrue(fab.isExtended());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = open();

        // The first press only shows a toast. After 2.1 s the two-second window has passed, so the
        // next press counts as a first press again and does not finish, while a third press right
        // after it does.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void ctrlFOpensTheWeightHistoryTab() {
        MainActivity main = open();

        // A key-down of F with the Ctrl meta state opens WeightHistoryActivity and finishes the
        // dashboard.
        main.onKeyDown(KeyEvent.KEYCODE_F, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F, 0, KeyEvent.META_CTRL_ON));

        assertEquals(WeightHistoryActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void eachTabOpensItsScreenAndALeftScreenChecksNoBadge() {
        // The controller is kept so the activity can later be taken through pause, stop and
        // destroy.
        store(profile);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Tabs and screens are paired by index; each selection starts its screen, with page_1
        // starting the dashboard again.
        int[] tabs = {R.id.page_2, R.id.page_4, R.id.page_3, R.id.page_1};
        Class<?>[] screens = {WeightHistoryActivity.class, MeasurementsActivity.class, SettingsActivity.class, MainActivity.class};

        for (int i = 0; i < tabs.length; i++) {
            main.bottomNavigation.setSelectedItemId(tabs[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(main.isFinishing());

        // After destruction, 2.5 s of looper time would let a scheduled unread check run; no
        // notifications/unread request may reach the server.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(server.requests().stream().anyMatch(r -> r.endsWith("notifications/unread")));
    }

    @Test
    public void anUnreadNotificationShowsTheBadgeOnTheSettingsTab() {
        // One notification for the account makes the badge number 1.
        server.addNotification(account.id, "Hello", "A message", "MainActivity", null, null);
        MainActivity main = open();

        // Two seconds of looper time let the unread check run; the badge is then awaited because
        // its count comes from the server's answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor(() -> main.bottomNavigation.getBadge(R.id.page_3) != null);

        BadgeDrawable badge = main.bottomNavigation.getBadge(R.id.page_3);
        assertTrue(badge.isVisible());
        assertEquals(1, badge.getNumber());
    }

    /** Stores the profile and starts the dashboard, with its first answers in. */
    private MainActivity open() {
        store(profile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The weights/check/met request is the mark that start-up has reached the server; idling
        // then runs what the answers posted.
        waitFor(() -> server.requests().stream().anyMatch(r -> r.endsWith("weights/check/met")));
        idle();
        return main;
    }

    /** Opens the picker from the floating button, picks whole.decimal and saves. */
    private static void pickAndSave(MainActivity main, int whole, int decimal) {
        main.findViewById(R.id.extended_fab).performClick();
        ((NumberPicker) main.findViewById(R.id.picker_whole)).setValue(whole);
        ((NumberPicker) main.findViewById(R.id.picker_decimal)).setValue(decimal);
        main.findViewById(R.id.picker_save).performClick();
    }

    /** Adds a weight and returns the dialog that answers it. */
    private static DialogFragment addWeight(MainActivity main, int whole, int decimal, String dialogTag) {
        // Waiting on the given tag makes a save that answers with a different dialog fail here,
        // with the tag as the message.
        pickAndSave(main, whole, decimal);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(dialogTag) != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(dialogTag);
        assertNotNull(dialogTag, dialog);
        return dialog;
    }

    private static String text(DialogFragment dialog, int id) {
        // requireView throws if the dialog has no view yet, so a dialog that has not been laid out
        // fails loudly.
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }
}
