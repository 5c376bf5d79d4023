// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging is not served
// by the registry). The registration token is made on the device and kept in its preferences; a new
// one goes to the app's messaging service as FCM does. Topics are kept in the same preferences.
package com.google.firebase.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    static final String PREFERENCES = "com.google.firebase.messaging";

    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseMessaging(context);
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** This device's registration token; the first call makes it. */
    public Task<String> getToken() {
        String token;
        boolean created = false;
        synchronized (this) {
            token = preferences().getString("token", null);
            if (token == null) {
                // 32 hex characters made on the device, unlike the longer tokens FCM issues.
                token = UUID.randomUUID().toString().replace("-", "");
                preferences().edit().putString("token", token).commit();
                created = true;
            }
        }
        if (created) {
            sendNewToken(token);
        }
        // Already complete when returned; the real task completes only after FCM answers.
        return Tasks.forResult(token);
    }

    private void sendNewToken(String token) {
        Intent query = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            return;
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name))
                .putExtra("token", token);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // the app is in the background; the token is read again on the next getToken
        }
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (this) {
            Set<String> topics = new HashSet<>(preferences().getStringSet("topics", new HashSet<>()));
            topics.add(topic);
            // Only the local set changes and nothing reaches FCM, whose subscribe task completes
            // after its server confirms.
            preferences().edit().putStringSet("topics", topics).commit();
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (this) {
            Set<String> topics = new HashSet<>(preferences().getStringSet("topics", new HashSet<>()));
            topics.remove(topic);
            preferences().edit().putStringSet("topics", topics).commit();
        }
        return Tasks.forResult(null);
    }
}
