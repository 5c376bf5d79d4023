/*
 * Two-state view of the device's network link, taken fresh from ConnectivityManager on each
 * getState call and never cached.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection.
 */
public enum ConnectivityState {
    CONNECTED,
    NO_CONNECTION;

    public static ConnectivityState getState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A network that exists but is not yet connected, such as one still connecting, counts as
        // NO_CONNECTION.
        return info != null && info.isConnected() ? CONNECTED : NO_CONNECTION;
    }
}
