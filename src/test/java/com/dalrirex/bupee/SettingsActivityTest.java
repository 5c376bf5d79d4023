/*
 * Robolectric tests of the settings list. A stub API server is started for each test, and a guest
 * or signed-in profile is stored when a test needs one. The activity is opened through open, which
 * also checks the toolbar title. Entries are found with row, which forces a layout of the list so
 * its rows exist as children and then matches them by title text. Tests click an entry and inspect
 * the next started intent, the billing client shared through BaseActivity, or events logged on the
 * server. tearDown also clears the static LoginActivity.homeActivityClass that the login test
 * sets.
 */
package com.dalrirex.bupee;

import static com.dalrirex.bupee.AppTestSupport.events;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.store;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.dalrirex.bupee.login.LoginActivity;
import com.dalrirex.bupee.login.MyAccountActivity;
import com.dalrirex.bupee.subscriptions.ShowPlansSubscriptionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import models.UserProfile;
import stubs.server.ApiServer;
import utils.PreferencesHelper;

/**
 * The settings tab: the entries a guest and a signed-in user see, and where each entry leads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
    }

    @After
    public void tearDown() {
        stop(server);
        LoginActivity.homeActivityClass = null;
    }

    @Test
    public void guestGetsTheLoginEntryWhichOpensLoginAndComesBackHere() {
        storeUser(true);
        SettingsActivity settings = open();
        assertNull(row(settings, R.string.text_my_data_account));

        row(settings, R.string.text_login_create).performClick();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read with a default of true, so this passes only if the screen explicitly
        // put false in it.
        assertFalse(next.getBooleanExtra("MMAS834JKASMNDF87123ASSSDF", true));
        // The settings screen registers itself as the place login returns to, and finishes itself.
        assertEquals(SettingsActivity.class, LoginActivity.homeActivityClass);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void signedInUserGetsTheMyAccountEntry() {
        storeUser(false);
        SettingsActivity settings = open();
        assertNull(row(settings, R.string.text_login_create));

        row(settings, R.string.text_my_data_account).performClick();

        assertEquals(MyAccountActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void termsOpenInABrowserView() {
        SettingsActivity settings = open();

        row(settings, R.string.text_terms_conditions).performClick();

        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://app.example/legal/aviso-legal"), page.getData());
        // The custom tabs session extra marks the intent as built for a Custom Tab rather than a
        // plain browser view.
        assertTrue(page.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void plansEntryOpensThePlansAndLogsTheClick() {
        SettingsActivity settings = open();

        row(settings, R.string.text_show_plans_subscriptions).performClick();

        assertEquals(ShowPlansSubscriptionsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The click event reaches the server asynchronously, so the test polls the server's event
        // count instead of asserting at once.
        waitFor(() -> events(server, "BECOME_PREMIUM_CLICKED") > 0);
    }

    @Test
    public void theAppStartsOneBillingConnectionThatThePlansScreenFinds() {
        // billingClient is a static shared across activities and tests, so it is cleared first; a
        // leftover client would make the assertNotNull below prove nothing.
        BaseActivity.billingClient = null;
        storeUser(false);
        // Play's billing service is found, so the client binds to it (and is left waiting: no answer comes).
        ResolveInfo play = new ResolveInfo();
        play.serviceInfo = new ServiceInfo();
        play.serviceInfo.packageName = "com.android.vending";
        play.serviceInfo.name = "InAppBillingService";
        // The package and action must match the intent the billing library resolves, otherwise no
        // service is found and no connection is recorded.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), play);
        // Only the splash screen runs here; the client it leaves in BaseActivity is what the plans
        // screen is expected to reuse.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        BillingClient started = BaseActivity.billingClient;
        assertNotNull(started);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());

        SettingsActivity settings = open();
        row(settings, R.string.text_show_plans_subscriptions).performClick();
        ShowPlansSubscriptionsActivity plans = Robolectric.buildActivity(ShowPlansSubscriptionsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        // The same instance and still one connection show that opening the plans screen neither
        // replaced the client nor bound a second time.
        assertSame(started, BaseActivity.billingClient);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        // With no answer from the billing service, the plans screen must report the user as not
        // premium.
        assertFalse(plans.isPremium());
    }

    @Test
    public void notificationsSwitchOpensTheSystemSettingsShortlyAfter() {
        SettingsActivity settings = open();
        CompoundButton toggle = row(settings, R.string.text_enable_notifications).findViewById(R.id.setting_switch);

        toggle.performClick();
        // Nothing is started at the moment of the click. Advancing the main looper by 200 ms runs
        // the posted task, so a delay longer than that would fail this test.
        assertNull(shadowOf(settings).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent system = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(settings.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void unreadNotificationsShowTheBadge() {
        // The unread flag is written before the activity is built, so it is already present when
        // the list is first filled.
        new PreferencesHelper(org.robolectric.RuntimeEnvironment.getApplication()).putBoolean("notification_unread", true);
        SettingsActivity settings = open();

        View badge = row(settings, R.string.text_my_notifications).findViewById(R.id.setting_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void backGoesToTheMeasurementsTab() {
        SettingsActivity settings = open();

        // Back does more than close the screen: it explicitly starts the measurements tab.
        settings.onBackPressed();

        assertEquals(MeasurementsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Creates a server account and stores a matching local profile carrying a token the server
     * issued for it, so the app sees a signed-in user. A guest gets an empty email and the ghost
     * flag on both the account and the profile.
     */
    private void storeUser(boolean ghost) {
        ApiServer.Account account = server.addUser(ghost ? "" : "ana@example.com", "secret");
        account.ghost = ghost;
        UserProfile profile = new UserProfile();
        profile.setId(account.id);
        profile.setGhostUser(ghost);
        profile.setAccessToken(server.token(account.id));
        store(profile);
    }

    private SettingsActivity open() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // This title check guards every test, so the wrong screen or an incomplete setup fails
        // before any row lookup.
        assertEquals(settings.getString(R.string.text_settings2), settings.getSupportActionBar().getTitle().toString());
        return settings;
    }

    /** The row of the list whose title is the given text, or null. */
    private static View row(SettingsActivity settings, int title) {
        RecyclerView list = settings.findViewById(R.id.list_recycler_view);
        // A forced measure and layout at 1080 by 5000 pixels makes the list bind its rows as
        // children. A row falling beyond that height is not a child, and the method then returns
        // null.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        String text = settings.getString(title);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Titles are compared as plain strings, so the first matching row wins. The view
            // returned is the clickable setting_row inside it, not the item root.
            if (text.equals(((TextView) row.findViewById(R.id.setting_title)).getText().toString())) {
                return row.findViewById(R.id.setting_row);
            }
        }
        return null;
    }
}
