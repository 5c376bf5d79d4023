/*
 * Receives push data messages and token refreshes from Firebase Cloud Messaging. For a message, it
 * reads the data map, and only an "action" of "default" shows a notification; sendNotification
 * picks a random id and the current time, then displayNotification shows it with an intent that
 * opens MainActivity. For a new token, it saves the token in default shared preferences and, if
 * Realm holds a UserProfile, starts RegistrationIntentService with that user's id and key
 * "default". Each callback opens its own Realm instance in the shared field and closes it before
 * returning.
 */
package com.dalrirex.bupee.notifications;

import notifier.NotificationHelper;

import models.UserProfile;

import utils.AppUtils;

import utils.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalrirex.bupee.MainActivity;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private NotificationHelper notificationHelper;
    private Realm realm;
    private UserProfile user;

    /**
     * Create and show a simple notification containing the received message.
     *
     * @param title   notification title
     * @param message message received.
     */
    private void sendNotification(String title, String message, Map datos) {
        // The random id is passed to NotificationHelper.show as the notification id.
        int id          = AppUtils.randomInt(0,9999999);
        // Yields a local 24-hour timestamp string, shown with the notification.
        SimpleDateFormat sdf    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curr_date 		= sdf.format(new Date());

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);

        displayNotification(getApplicationContext(),id, title, message, curr_date,intent);
    }

    private void displayNotification( Context context, int id, String title, String message, String timestamp, Intent resultIntent) {
        notificationHelper = new NotificationHelper(context);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK makes
        // MainActivity the root of a fresh task.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.show(id, title, message,timestamp, resultIntent, true);
    }

    @Override
    public void onMessageReceived(RemoteMessage     remoteMessage) {
        realm = Realm.getDefaultInstance();
        user = realm.where(UserProfile.class).findFirst();
        realm.close();

        final String mensaje = String.valueOf(remoteMessage.getData());
        AppUtils.log("Notificaciones", "" + mensaje);

        String from = remoteMessage.getFrom();
        boolean isTopic = from.startsWith("/topics/");

        Map datos = remoteMessage.getData();

        if (datos != null) {
            String accion = (String) datos.get("action");
            String titulo = (String) datos.get("title");
            String msg = "";
            try {
                msg = (String) datos.get("message");
            } catch (Exception e) {
                AppUtils.log("MyFirebaseMsgService", "Message of notification not avaible");
            }
            // Treat blank or "null" messages as empty
            if (isEmptyMessage(msg))
                msg = "";

            // A missing action becomes "", because switching on a null String throws a
            // NullPointerException.
            switch(accion != null ? accion : ""){
                case "default":
                    // The shared AppConfig flag is cleared before this notification is shown.
                    AppConfig.silent = false;
                    // A blank or missing title is passed on as "".
                    sendNotification((!AppUtils.isEmpty((String)datos.get("title")) ? (String)datos.get("title") : ""), msg, datos);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onNewToken(String mToken) {
        super.onNewToken(mToken);
        AppUtils.log("MyFirebaseMsgService", "Nuevo token: " + mToken);
        //Display the token in logcat
        AppUtils.log("MyFirebaseMsgService", "Refreshed token: " + mToken);
        UserProfile user;
        // The token is stored locally before any server registration, so it is kept even when no
        // user is logged in.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("KDKLCASDFLNXSJDFSDYHFSDF", mToken);
        editor.apply();

        realm = Realm.getDefaultInstance();
        user = realm.where(UserProfile.class).findFirst();

        // With no stored user, the token is only saved locally and is not sent to the server.
        if (user != null) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            intent.putExtra("IDUser", user.getId());
            intent.putExtra("key", "default");
            // Register the new token for this user on the server.
            RegistrationIntentService.startServiceSafely(getApplicationContext(), intent);
        }else{
            AppUtils.log("MyFirebaseMsgService", "Usuario null en MyFirebaseInstanceID");
        }
        realm.close();
    }

    /**
     * Trims before comparing, so "  null " and "   " both count as empty.
     */
    public boolean isEmptyMessage(String textMsg) {
        boolean empty = (textMsg == null
                || "".equals(textMsg.trim())
                || " ".equals(textMsg.trim())
                || "null".equals(textMsg.trim())
                );
        return empty;
    }
}
