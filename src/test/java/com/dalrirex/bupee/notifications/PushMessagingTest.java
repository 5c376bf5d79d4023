/*
 * Exercises the app's FCM messaging service and RegistrationIntentService by building them
 * directly with Robolectric and feeding them intents. Results are read from the shadow
 * NotificationManager, the default shared preferences, a local broadcast and the stub server's
 * device table. A new token travels from FirebaseMessaging.getToken() to the messaging service,
 * which keeps it and starts the registration service only when a user is stored. Robolectric
 * records started services instead of running them, so each hop is started by hand from the
 * recorded intent. Each test gets a fresh stub server, which is stopped afterwards.
 */
package com.dalrirex.bupee.notifications;

import static com.dalrirex.bupee.AppTestSupport.addStoredUser;
import static com.dalrirex.bupee.AppTestSupport.stop;
import static com.dalrirex.bupee.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.dalrirex.bupee.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.ApiServer;

/**
 * Push: a "default" data message posts a system notification that opens the app; a new FCM token is
 * kept on the device and, for a stored user, registered on the server; the topic keys (un)subscribe.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {

    /**
     * The preference key under which the app keeps the FCM token, used here as it stands.
     */
    private static final String TOKEN_KEY = "KDKLCASDFLNXSJDFSDYHFSDF";

    private Application app;
    private ApiServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = ApiServer.start().pointApp();
    }

    @After
    public void tearDown() {
        stop(server);
    }

    @Test
    public void defaultMessagePostsANotificationThatOpensTheApp() {
        // Shaped like an FCM data message: the messaging-event action with the payload in extras,
        // where action "default" selects the notification path.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234567890")
                .putExtra("action", "default").putExtra("title", "Weigh in").putExtra("message", "Time to weigh");
        // No wait follows, so the notification is posted before startCommand returns.
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // posted on the channel the app makes at start (else Android 8+ drops it)
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        assertEquals("Weigh in", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Time to weigh", notification.extras.getString(Notification.EXTRA_TEXT));
        // contentIntent is a PendingIntent, and its shadow exposes the intent it wraps.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void dataMessageWithoutAnActionPostsNothing() {
        // The same payload without the "action" extra, which must post nothing at all.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234567890")
                .putExtra("title", "Weigh in").putExtra("message", "Time to weigh");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenOfAStoredUserIsRegisteredOnTheServer() {
        ApiServer.Account account = addStoredUser(server);

        AtomicBoolean completed = new AtomicBoolean();
        // The registration service signals completion by a local broadcast; the receiver only
        // records that the broadcast arrived.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed.set(true);
            }
        }, new IntentFilter("registrationComplete"));

        String token = deliverNewToken();
        // Robolectric only recorded this service start; it is run by hand on the next line.
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        startRegistration(registration);

        // Waits for both the broadcast and the server's device entry, since either may land first.
        waitFor(() -> completed.get() && server.devices.containsKey(token));
        assertEquals(account.id, server.devices.get(token).userId());
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString(TOKEN_KEY, null));
    }

    @Test
    public void registrationWithoutAKeyRegistersTheToken() {
        ApiServer.Account account = addStoredUser(server);
        // getToken() returns the same token that the service itself will find, so the test knows
        // which key to look for in the device table.
        String token = FirebaseMessaging.getInstance().getToken().getResult();

        // No "key" extra is given: with only IDUser set, the service registers the current FCM
        // token for that user id.
        startRegistration(new Intent(app, RegistrationIntentService.class).putExtra("IDUser", account.id));

        waitFor(() -> server.devices.containsKey(token));
        assertEquals(account.id, server.devices.get(token).userId());
    }

    @Test
    public void newTokenWithoutAStoredUserIsOnlyKeptOnTheDevice() {
        String token = deliverNewToken();

        // With no stored user, no registration service start is recorded, and the token is only
        // written to the preferences.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString(TOKEN_KEY, null));
        assertTrue(server.devices.isEmpty());
    }

    @Test
    public void subscribeAndUnsubscribeKeysChangeTheTopics() {
        // FCM's own preferences file, whose "topics" set shows the current subscriptions.
        SharedPreferences fcm = app.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);

        startRegistration(new Intent(app, RegistrationIntentService.class).putExtra("key", "subscribe").putExtra("topic", "news"));
        // Set.of() is the default, so a missing set reads as empty instead of null.
        waitFor(() -> fcm.getStringSet("topics", Set.of()).contains("news"));

        startRegistration(new Intent(app, RegistrationIntentService.class).putExtra("key", "unsubscribe").putExtra("topic", "news"));
        // After the unsubscribe, an empty set means the only topic was removed.
        waitFor(() -> fcm.getStringSet("topics", Set.of()).isEmpty());
    }

    private static void startRegistration(Intent intent) {
        // create() and then startCommand with flags 0 and start id 1, as the system does for a
        // first start.
        Robolectric.buildService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
    }

    /** FCM makes this device's token and hands it to the app's messaging service; returns the token. */
    private String deliverNewToken() {
        // getResult reads the Task without waiting and throws if the task has not completed, so
        // this relies on the token being ready at once.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Fetching the token made FCM record a start of the app's messaging service with the new
        // token; that intent is run here.
        Intent newToken = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MyFirebaseMessagingService.class, newToken).create().startCommand(0, 1);
        return token;
    }
}
