/*
 * Tests the notifications list against a stub server, with an account signed in by setUp, and each
 * test adds its server notifications before building the activity. loaded() waits for the
 * activity's RESULT_OK before anything is read from the RecyclerView. The rows are reached through
 * AppTestSupport.row and clicked. The tests then check the started intent and whether the list
 * finishes.
 */
package com.dalrirex.bupee.notificationsmanager;

import static com.dalrirex.bupee.AppTestSupport.row;
import static com.dalrirex.bupee.AppTestSupport.signIn;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import stubs.server.ApiServer;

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
        // Every test runs as this signed-in account, and its notifications are added for this id.
        account = signIn(server);
    }

    @After
    public void tearDown() {
        stop(server);
    }

    @Test
    public void notificationsAreListedThenMarkedRead() {
        // The arguments follow the usage here: the title, the message, the target (an activity
        // name or a URL), the detail screen and then the extras.
        server.addNotification(account.id, "Welcome", "Hello", "MainActivity", null, null);
        server.addNotification(account.id, "News", "Read this", "https://example.com/news", null, null);

        MyNotificationsActivity activity = Robolectric.buildActivity(MyNotificationsActivity.class).setup().get();
        // The result code is the signal that the list has loaded and been marked read, so the
        // request log is complete once it is set.
        waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Newest first.
        assertEquals("News", titleAt(list, 0));
        // The server keeps its requests as method-and-path strings, and marking the list read is a
        // GET to this path.
        assertTrue(server.requests().contains("GET notifications/markread"));
        // The flag is set on the server's own records, so this confirms the mark-read request
        // reached every notification.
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
        // A URL target leaves the list open, unlike an activity target.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingAnActivityNotificationOpensItWithItsExtras() {
        // The extras map is passed on as extras of the started intent.
        server.addNotification(account.id, "Weigh in", "Time to weigh", "MainActivity", null, Map.of("origin", "push"));
        MyNotificationsActivity activity = loaded();

        clickRow(activity, 0);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("push", next.getStringExtra("origin"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyANotificationWithADetailScreenShowsDetailsAndItOpensIt() {
        server.addNotification(account.id, "Weigh in", "Time to weigh", "MainActivity", "MainActivity", null);
        server.addNotification(account.id, "News", "Read this", "https://example.com/news", null, null);
        MyNotificationsActivity activity = loaded();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        // Newest first: the server sends null as the news' detail screen.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.notification_detail).getVisibility());
        // Row 1 is the older notification, which has a detail screen, so its detail view is the
        // one that opens it.
        row(list, 1).findViewById(R.id.notification_detail).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNotificationsShowTheEmptyView() {
        MyNotificationsActivity activity = loaded();

        // The empty title is searched inside the container, so the check is on the empty view
        // placed there.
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
        // With no notifications the list may have no adapter, and that case counts as zero rows
        // instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String titleAt(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.notification_title)).getText().toString();
    }

    private static void clickRow(MyNotificationsActivity activity, int position) {
        row(activity.findViewById(R.id.recycler_view), position).performClick();
    }
}
