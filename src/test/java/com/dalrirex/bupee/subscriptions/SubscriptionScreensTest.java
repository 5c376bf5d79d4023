/*
 * Tests the plans list and the plan detail screens, which read BaseActivity's static billingClient
 * and billingInitialized. setUp and tearDown clear both, along with the access token, so no test
 * inherits a client or a sign-in. Without an installed client the screens never connect and end in
 * their error outcomes. connectedPlay() supplies a TestBillingClient with two subscription
 * products, and the screens turn their phases into the prices checked here. Plans come from the
 * stub server after signIn, while a guest is sent to login before any plan request.
 */
package com.dalrirex.bupee.subscriptions;

import static com.android.billingclient.api.TestBillingClient.phase;
import static com.android.billingclient.api.TestBillingClient.subscription;
import static com.dalrirex.bupee.AppTestSupport.findText;
import static com.dalrirex.bupee.AppTestSupport.idle;
import static com.dalrirex.bupee.AppTestSupport.row;
import static com.dalrirex.bupee.AppTestSupport.signIn;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.TestBillingClient;
import com.dalrirex.bupee.BaseActivity;
import com.dalrirex.bupee.R;
import com.dalrirex.bupee.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import models.SubscriptionItem;
import stubs.server.ApiServer;
import utils.AppConfig;

/**
 * The plans and the plan detail: a guest is sent to log in; a user gets the server's catalogue,
 * and with no Play billing service on this machine the screens give the code's unavailable outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreensTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
        // Cleared in every setUp, so the guest test does not pick up an earlier sign-in.
        AppConfig.accessToken = "";
        BaseActivity.billingClient = null;
        BaseActivity.billingInitialized = false;
    }

    @After
    public void tearDown() {
        stop(server);
        BaseActivity.billingClient = null;
        BaseActivity.billingInitialized = false;
    }

    /** Play as a test sets it: the monthly product with a 7-day trial, the yearly one with a one-year intro price. */
    private static TestBillingClient connectedPlay() {
        // Marked initialized here, so a caller only has to assign the returned client to
        // BaseActivity.billingClient.
        BaseActivity.billingInitialized = true;
        // A phase is given as period, price in micros and cycle count: 4990000 shows as €4.99, and
        // a count of 1 (a trial or intro) shows in the offer text as 1.
        return new TestBillingClient(
                subscription("premium_monthly", "monthly-trial", phase("P7D", 0, 1), phase("P1M", 4990000, 0)),
                subscription("premium_yearly", "yearly-intro", phase("P1Y", 29990000, 1), phase("P1Y", 47880000, 0)));
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void guestGetsTheLoginPromptWhichOpensLogin() {
        ShowPlansSubscriptionsActivity activity = Robolectric.buildActivity(ShowPlansSubscriptionsActivity.class).setup().get();

        TextView title = activity.findViewById(R.id.empty_title);
        assertEquals(activity.getString(R.string.please_login), title.getText().toString());
        activity.findViewById(R.id.empty_button).performClick();

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(ShowPlansSubscriptionsActivity.class, LoginActivity.homeActivityClass);
        assertTrue(activity.isFinishing());
        // The request log proves that a guest triggers no catalogue request.
        assertFalse(server.requests().contains("GET plans/list"));
    }

    @Test
    public void userGetsTheCataloguePlansThenTheBillingError() {
        signIn(server);
        ShowPlansSubscriptionsActivity activity = Robolectric.buildActivity(ShowPlansSubscriptionsActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The adapter is set only once the server catalogue has arrived.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Premium weight and measurements tracker", ((TextView) row(list, 0).findViewById(R.id.subscription_name)).getText().toString());

        // Billing never connected: the error shows and the screen closes after 1.5 s.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findText(activity.getWindow().getDecorView(), activity.getString(R.string.error_generic)) != null);
        // idle() ran only the tasks already due; the delayed close is still pending, so the screen
        // is not finishing yet.
        assertFalse(activity.isFinishing());
        // Moving the clock forward by exactly the delay runs the pending close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void planDetailShowsItsOffersAndTheBillingErrorMessage() {
        signIn(server);
        SubscriptionItem plan = new SubscriptionItem();
        plan.setId("premium");
        plan.setTitle("Premium weight and measurements tracker");
        plan.setOffers(new ArrayList<>(List.of("No ads", "Every body measurement")));
        // The plan reaches the detail screen as an extra under this key, used as it stands.
        Intent intent = new Intent().putExtra("object_aditional", plan);

        ShowSubscriptionsActivity activity = Robolectric.buildActivity(ShowSubscriptionsActivity.class, intent).setup().get();
        ViewGroup messages = activity.findViewById(R.id.message_container);
        // The message container gets its empty title once the billing attempt has failed, so this
        // wait marks the end of setup.
        waitFor(() -> messages.findViewById(R.id.empty_title) != null);

        assertEquals("Premium weight and measurements tracker", ((TextView) activity.findViewById(R.id.subs_title)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.offer_list)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.subs_error),
                ((TextView) messages.findViewById(R.id.empty_title)).getText().toString());
        assertFalse(activity.findViewById(R.id.subscribe_button_container).isEnabled());
        // The failed connection leaves the flag false, so the next screen would try again.
        assertFalse(BaseActivity.billingInitialized);
    }

    @Test
    public void connectedBillingPricesPlansFromTheirCheapestMonthlyFigureAndShowsTheTrial() {
        signIn(server);
        // A second plan whose product billing does not know.
        server.addPlan("family", "Family", "Family weight and measurements tracker", "For the whole family", List.of()).skus.add("family_monthly");
        BaseActivity.billingClient = connectedPlay();
        ShowPlansSubscriptionsActivity activity = Robolectric.buildActivity(ShowPlansSubscriptionsActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        // Lets the billing query callbacks run after the adapter has appeared, before the prices
        // are read.
        idle();

        // The yearly intro price, 29.99 / 12, is the cheapest monthly figure.
        View row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.subscription_price_row).getVisibility());
        // 29.99 / 12 = 2.499, shown to two places as 2.50; the free trial phase is not taken as a
        // price, or else the figure would be 0.
        assertEquals("2.50 €", text(row, R.id.subscription_price).getText().toString());
        assertEquals(activity.getString(R.string.date_monthly), text(row, R.id.subscription_period).getText().toString());
        // The family plan's product is unknown to billing, so its row hides the price.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.subscription_price_row).getVisibility());
        TextView trial = activity.findViewById(R.id.txtTitle);
        // The trial length comes from the monthly product's P7D phase, which gives "7".
        assertEquals(activity.getString(R.string.trial_period, "7"), trial.getText().toString());
        assertEquals(View.VISIBLE, trial.getVisibility());
    }

    @Test
    public void connectedBillingPricesTheVariantsAndSubscribeLaunchesTheSelectedOffer() {
        signIn(server);
        SubscriptionItem plan = new SubscriptionItem();
        plan.setId("premium");
        Intent intent = new Intent().putExtra("object_aditional", plan);
        ShowSubscriptionsActivity activity = Robolectric.buildActivity(ShowSubscriptionsActivity.class, intent).setup().get();
        ViewGroup messages = activity.findViewById(R.id.message_container);
        waitFor(() -> messages.findViewById(R.id.empty_title) != null);

        // Starting the screen replaced any client with the library's own, which never connects: set Play now.
        TestBillingClient play = connectedPlay();
        BaseActivity.billingClient = play;
        // Queries again through the client just installed, since the first query used the one that
        // never connects.
        activity.reloadSubscriptions();
        RecyclerView list = activity.findViewById(R.id.subscription_list);
        waitFor(() -> list.getAdapter() != null);
        idle();

        View monthly = row(list, 0);
        // The first variant starts out selected.
        assertTrue(((RadioButton) monthly.findViewById(R.id.plan_selected)).isChecked());
        assertEquals("€4.99", text(monthly, R.id.plan_price).getText().toString());
        assertEquals("€", text(monthly, R.id.plan_period).getText().toString());
        assertEquals(View.GONE, monthly.findViewById(R.id.plan_offer).getVisibility());
        View yearly = row(list, 1);
        assertFalse(((RadioButton) yearly.findViewById(R.id.plan_selected)).isChecked());
        assertEquals("€47.88", text(yearly, R.id.plan_price).getText().toString());
        assertEquals("€/year", text(yearly, R.id.plan_period).getText().toString());
        // 47.88 / 12 = 3.99: the regular yearly price given per month.
        assertEquals("3.99 €", text(yearly, R.id.plan_monthly_price).getText().toString());
        // The intro phase supplies both the price, €29.99, and its cycle count, 1.
        assertEquals(activity.getString(R.string.subscription_offer, "€29.99", 1), text(yearly, R.id.plan_offer).getText().toString());
        TextView trial = activity.findViewById(R.id.trial_info_text);
        assertEquals(activity.getString(R.string.activity_subscriptions_trial_discount_info_text, "7"), trial.getText().toString());
        assertEquals(View.VISIBLE, trial.getVisibility());

        yearly.performClick();
        // Selecting the yearly variant hides the trial text, because the trial belongs to the
        // monthly product.
        assertEquals(View.GONE, trial.getVisibility());
        activity.findViewById(R.id.subscribe_button_container).performClick();
        idle();

        // TestBillingClient records the product and offer token of the purchase flow it was asked
        // to launch.
        assertEquals("premium_yearly", play.launchedProductId);
        assertEquals("yearly-intro", play.launchedOfferToken);
    }
}
