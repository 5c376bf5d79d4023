/*
 * One static call, with nothing stored, that hands the Application to
 * NotificationHelper.createChannel.
 */
package components;

import android.app.Application;

import notifier.NotificationHelper;

/**
 * Sets up the app's own system components: the notification channel that push messages are shown on.
 */
public class ComponentsInitializer {
    public static void init(Application application) {
        NotificationHelper.createChannel(application);
    }
}
