// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging is not served by
// the registry): a push message as the messaging service receives it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives only getFrom and getData here; FCM's class also has the message id, the notification and
 * the sent time.
 */
public class RemoteMessage {
    private final Bundle bundle;

    /** A message from the extras FCM delivers: "from" plus the data pairs. */
    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    /** The data pairs, without FCM's own keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
