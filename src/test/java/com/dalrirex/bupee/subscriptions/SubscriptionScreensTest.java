package com.dalrirex.bupee.subscriptions;

import static com.dalrirex.bupee.AppTestSupport.findText;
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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
        AppConfig.accessToken = "";
        BaseActivity.billingClient = null;
        BaseActivity.billingInitialized = false;
    }

    @After
    public void tearDown() {
        stop(server);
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
        assertFalse(server.requests().contains("GET plans/list"));
    }

    @Test
    public void userGetsTheCataloguePlansThenTheBillingError() {
        signIn(server);
        ShowPlansSubscriptionsActivity activity = Robolectric.buildActivity(ShowPlansSubscriptionsActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bupee Premium", ((TextView) row(list, 0).findViewById(R.id.subscription_name)).getText().toString());

        // Billing never connected: the error shows and the screen closes after 1.5 s.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(findText(activity.getWindow().getDecorView(), activity.getString(R.string.error_generic)) != null);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void planDetailShowsItsOffersAndTheBillingErrorMessage() {
        signIn(server);
        SubscriptionItem plan = new SubscriptionItem();
        plan.setId("premium");
        plan.setTitle("Bupee Premium");
        plan.setOffers(new ArrayList<>(List.of("No ads", "Every body measurement")));
        Intent intent = new Intent().putExtra("object_aditional", plan);

        ShowSubscriptionsActivity activity = Robolectric.buildActivity(ShowSubscriptionsActivity.class, intent).setup().get();
        ViewGroup messages = activity.findViewById(R.id.message_container);
        waitFor(() -> messages.findViewById(R.id.empty_title) != null);

        assertEquals("Bupee Premium", ((TextView) activity.findViewById(R.id.subs_title)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.offer_list)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.subs_error),
                ((TextView) messages.findViewById(R.id.empty_title)).getText().toString());
        assertFalse(activity.findViewById(R.id.subscribe_button_container).isEnabled());
        assertFalse(BaseActivity.billingInitialized);
    }

}
