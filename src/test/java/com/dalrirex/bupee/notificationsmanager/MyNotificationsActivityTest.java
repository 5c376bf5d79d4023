package com.dalrirex.bupee.notificationsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrirex.bupee.MainActivity;
import com.dalrirex.bupee.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import models.UserProfile;
import stubs.server.ApiServer;
import utils.AppConfig;

/**
 * My notifications: the user's notifications from the server are listed and then marked read; a
 * tap opens the notification's link or activity; no notifications give the empty view.
 */
@RunWith(RobolectricTestRunner.class)
public class MyNotificationsActivityTest {

    private ApiServer server;
    private ApiServer.Account account;

    @Before
    public void setUp() {
        server = ApiServer.start().pointApp();
        account = server.addUser("ana@example.com", "secret");
        AppConfig.accessToken = server.token(account.id);

        UserProfile profile = new UserProfile();
        profile.setId(account.id);
        profile.setAccessToken(AppConfig.accessToken);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(profile);
        realm.commitTransaction();
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.accessToken = "";
    }

    @Test
    public void notificationsAreListedThenMarkedRead() {
        server.addNotification(account.id, "Welcome", "Hello", "MainActivity", null, null);
        server.addNotification(account.id, "News", "Read this", "https://example.com/news", null, null);

        MyNotificationsActivity activity = Robolectric.buildActivity(MyNotificationsActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first.
        assertEquals("News", titleAt(list, 0));
        assertTrue(server.requests().contains("GET notifications/markread"));
        assertTrue(account.notifications.stream().allMatch(n -> n.read));
    }

    @Test
    public void tappingAUrlNotificationOpensTheBrowser() {
        server.addNotification(account.id, "News", "Read this", "https://example.com/news", null, null);
        MyNotificationsActivity activity = loaded();

        clickRow(activity, 0);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/news"), browser.getData());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingAnActivityNotificationOpensItWithItsExtras() {
        server.addNotification(account.id, "Weigh in", "Time to weigh", "MainActivity", null, Map.of("origin", "push"));
        MyNotificationsActivity activity = loaded();

        clickRow(activity, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push", next.getStringExtra("origin"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNotificationsShowTheEmptyView() {
        MyNotificationsActivity activity = loaded();

        TextView title = activity.findViewById(R.id.container).findViewById(R.id.empty_title);
        assertEquals(activity.getString(R.string.empty_notifications_message), title.getText().toString());
        assertEquals(0, countRows(activity));
    }

    /** Starts the screen and waits until the list has loaded and been marked read. */
    private MyNotificationsActivity loaded() {
        MyNotificationsActivity activity = Robolectric.buildActivity(MyNotificationsActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        return activity;
    }

    private static int countRows(MyNotificationsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String titleAt(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.notification_title)).getText().toString();
    }

    private static void clickRow(MyNotificationsActivity activity, int position) {
        row(activity.findViewById(R.id.recycler_view), position).itemView.performClick();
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
