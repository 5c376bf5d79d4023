/*
 * Gets an access token from the server's user/accesstoken endpoint. It sends the stored user's id
 * when there is one, otherwise this install's client id. AccountUpdater posts the form and
 * delivers status and token, which are passed on to the listener in the (data, status) order of
 * ActionListener. The client id comes from the preferences and is made on first use.
 */
package requests;

import account.AccountUpdater;

import app.api.ApiClient;

import http.HttpRequest;

import listeners.ActionListener;

import models.UserProfile;

import utils.AppUtils;
import utils.PreferencesHelper;

import android.app.Activity;

import io.realm.Realm;

import java.util.UUID;

/**
 * Asks the server for an access token: for the stored user's account, or for this install (its
 * client id) when there is no account yet. The token goes to AppConfig.accessToken, which the web
 * API classes send, and onto the stored user.
 */
public class AccessTokenRequester {
    private static final String CLIENT_ID_KEY = "client_id";

    private final Activity activity;
    private final PreferencesHelper preferences;
    private final Realm database;

    public AccessTokenRequester(Activity activity, PreferencesHelper preferences, Realm database) {
        this.activity = activity;
        this.preferences = preferences;
        this.database = database;
    }

    /** Id of this install, made once and kept in the preferences. */
    public static String clientId(PreferencesHelper preferences) {
        // The first call finds no id, makes a random UUID and stores it. Later calls return the
        // stored one, so the id stays the same until the preferences are cleared.
        String clientId = preferences.getString(CLIENT_ID_KEY);
        if (AppUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString();
            preferences.putString(CLIENT_ID_KEY, clientId);
        }
        return clientId;
    }

    /**
     * The listener gets the token and the server status (1 = OK), or null and -999999 when the
     * server cannot be reached; it runs on the main thread.
     */
    public void request(final UserProfile profile, final ActionListener listener) {
        HttpRequest.FormRequestBuilder form = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType);
        // A profile with a null or empty id is treated like no profile, and the request goes out
        // for the install instead.
        if (profile != null && !AppUtils.isEmpty(profile.getId())) {
            form.add("userid", profile.getId());
        } else {
            form.add("clientid", clientId(preferences));
        }
        // The lambda swaps AccountUpdater's (status, token) into the listener's (token, status)
        // order.
        new AccountUpdater(activity).send(ApiClient.baseUrl + "user/accesstoken", form.build(), database, profile, false,
                (status, token) -> listener.onResult(token, status));
    }
}
