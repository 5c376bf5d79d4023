package com.dalrirex.bupee.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import models.SubscriptionItem;
import models.UserProfile;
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
        server.stop();
        AppConfig.accessToken = "";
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
        storeUser();
        ShowPlansSubscriptionsActivity activity = Robolectric.buildActivity(ShowPlansSubscriptionsActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Bupee Premium", ((TextView) row(list, 0).findViewById(R.id.subscription_name)).getText().toString());

        // Billing never connected: the error shows and the screen closes after 1.5 s.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(activity.getWindow().getDecorView(), activity.getString(R.string.error_generic)));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void planDetailShowsItsOffersAndTheBillingErrorMessage() {
        storeUser();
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

    private void storeUser() {
        ApiServer.Account account = server.addUser("ana@example.com", "secret");
        AppConfig.accessToken = server.token(account.id);
        UserProfile profile = new UserProfile();
        profile.setId(account.id);
        profile.setAccessToken(AppConfig.accessToken);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(profile);
        realm.commitTransaction();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
