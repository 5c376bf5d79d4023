/*
 * Builds and posts system notifications on one channel. createChannel must run before anything is
 * posted on Android 8 and later, or those notifications are dropped. show wraps the tap intent in
 * a PendingIntent keyed by the notification id and builds the notification with an expandable
 * text. It takes the shown time from an API timestamp and posts under that id, so the same id
 * replaces an earlier notification.
 */
package notifier;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dalrirex.bupee.R;

import java.util.Date;

import utils.AppUtils;

/**
 * Posts the app's system notifications.
 */
public class NotificationHelper {
    /**
     * Used both when the channel is created and when notifications are built, so the two must stay
     * the same.
     */
    public static final String CHANNEL_ID = "app_notifications";

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /** Creates the channel the notifications are posted on (Android 8 and later). */
    public static void createChannel(Context context) {
        // Channels exist only from Android 8. Older versions ignore the channel id, so nothing is
        // needed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_notifications), NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists does not make a second one, so this may
            // run on every start.
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /**
     * Shows a notification that opens resultIntent when tapped. The timestamp ("yyyy-MM-dd HH:mm:ss")
     * is the time shown on it; a new id adds a notification, a used one replaces it.
     */
    public void show(int id, String title, String message, String timestamp, Intent resultIntent, boolean playSound) {
        // The id doubles as the request code, so each notification id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT makes reusing an id replace the old intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(toMillis(timestamp))
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // On Android 8 and later the channel's settings decide the sound, so this flag mainly
        // affects older versions.
        if (playSound) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    /**
     * Falls back to the current time when the text is null, empty or not in an API date form.
     */
    private static long toMillis(String timestamp) {
        Date date = AppUtils.parseDate(timestamp);
        return date != null ? date.getTime() : System.currentTimeMillis();
    }
}
