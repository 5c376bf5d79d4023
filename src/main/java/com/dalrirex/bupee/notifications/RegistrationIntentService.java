package com.dalrirex.bupee.notifications;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import utils.AppUtils;

import executor.BackgroundExecutor;
import executor.MainThreadExecutor;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import app.api.ApiClient;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dalrirex.bupee.MyApplication;

/**
 * Does one job per intent, chosen by the "key" extra. "subscribe" and "unsubscribe" manage the
 * topic in the "topic" extra; any other key registers the token with the server.
 */
public class RegistrationIntentService extends IntentService {

    private final String logTag = getClass().getSimpleName();

    /**
     * Set from each intent for its log line. The token callback takes the user id from its own
     * intent, as a later intent may have replaced this value by then.
     */
    private String userId = null;

    public RegistrationIntentService() {
        super("RegistrationIntentServiceNew");
    }

    /**
     * Sends the user's registration token to the server and stores it locally.
     */
    private void sendTokenToServer(String token, String userId) {
        AppUtils.log(logTag, "Usuario: : " + userId);
        AppUtils.log(logTag, "Token a resgitrar: " + token);
        // Needs both token and user id. Otherwise nothing is sent and nothing is stored.
        if (token != null && userId != null) {
            BackgroundExecutor backgroundExecutor =((MyApplication) getApplication()).getBackgroundExecutor();
            MainThreadExecutor uiExecutor =((MyApplication) getApplication()).getMainThreadExecutor();
            ApiClient wsClient 		= new ApiClient(this, backgroundExecutor, uiExecutor);
            wsClient.registerDevice(token, userId, null);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The token is stored after the request is issued, under the same key that onNewToken
            // writes.
            editor.putString("KDKLCASDFLNXSJDFSDYHFSDF", token);
            editor.apply();
        }
    }

    /**
     * On Android 8 and later, startService throws IllegalStateException while the app is in the
     * background. The request is then only logged and dropped.
     */
    public static void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException ex) {
            String msg = "No se pudo arrancar el servicio. " + ex;
            AppUtils.log("RegistrationIntentServiceNew", msg);
        }
    }

    //Este metodo lo utilizamos para separar la suscripcion de los dispositivos en los topicos
    // que nosotros necesitemos unicamente en los momentos necesarios.
    public void subscribeToTopic(String topic, String token) {
        // The token only gates the call. The subscription itself goes through the
        // FirebaseMessaging instance.
        if (token != null) {
            FirebaseMessaging mgr = com.google.firebase.messaging.FirebaseMessaging.getInstance();
            mgr.subscribeToTopic(topic);
            AppUtils.log(logTag, "Subscribed to topic: " + topic);
        } else
            AppUtils.log(logTag, "error: gcm registration id is null");
    }

    //Este metodo lo utilizamos para separar la desuscripcion de los dispositivos en los topicos
    // que nosotros necesitemos unicamente en los momentos necesarios.
    public void unsubscribeFromTopic(String topic, String token) {
        // A null token skips the unsubscription without logging.
        if (token != null) {
            FirebaseMessaging mgr = com.google.firebase.messaging.FirebaseMessaging.getInstance();
            mgr.unsubscribeFromTopic(topic);
            AppUtils.log(logTag, "Unsubscribed from topic " + topic);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {

            userId = intent.getStringExtra("IDUser") ;
            AppUtils.log(logTag, "Registration Intent Service "+userId);

            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            final Task<String> tokenTask = messaging.getToken();

            // getToken is asynchronous, so this listener runs on the main thread after
            // onHandleIntent has already returned.
            tokenTask.addOnCompleteListener(new OnCompleteListener<String>() {

                @Override
                public void onComplete(Task<String> task) {
                    if ( !task.isSuccessful() ){
                        AppUtils.log(logTag, "Error al obtener el ID device" + task.getException());
                        return;
                    }

                    String token = task.getResult();
                    AppUtils.log(logTag, "ID Device listo 2: " + token);

                    String key = intent.getStringExtra("key");
                    // Any key other than the two topic keys, including "default", unknown values
                    // and a missing key, takes the registration path.
                    switch (key != null ? key : "") {
                        case "subscribe":
                            String topic = intent.getStringExtra("topic");
                            subscribeToTopic(topic, token);
                            break;
                        case "unsubscribe":
                            String topico = intent.getStringExtra("topic");
                            unsubscribeFromTopic(topico, token);
                            break;
                        default:
                            sendTokenToServer(token, intent.getStringExtra("IDUser"));

                            // Notify listeners that registration has completed.
                            Intent registrationComplete = new Intent("registrationComplete");
                            // Sent even when sendTokenToServer skipped the request for a null
                            // token or user id.
                            LocalBroadcastManager.getInstance(RegistrationIntentService.this).sendBroadcast(registrationComplete);
                            break;
                    }

                    stopSelf();

                }
            });
        } catch (Exception ex) {
            // Only covers setup up to adding the listener. Exceptions thrown inside the callback
            // are not caught here.
            AppUtils.log(logTag, "Failed to complete token refresh " + ex);
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppUtils.log(logTag, "Starting " + logTag + " service");
        return super.onStartCommand(intent, flags, startId);
    }
}
