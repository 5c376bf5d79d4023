/*
 * Asks the web API for a new access token and applies it across the app. Each public method builds
 * a form for its endpoint and passes it to send. send posts the form on a new worker thread and
 * reads the status and token from the JSON answer. It then moves to the main thread through the
 * activity, updates the user and AppConfig there, and calls the callback last, so the callback
 * only runs once the token is already in place.
 */
package account;

import app.api.ApiClient;

import http.HttpRequest;

import models.UserProfile;

import utils.AppConfig;
import utils.AppUtils;
import utils.HttpClient;

import android.app.Activity;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Gets a new access token for the user's account from the server. The token goes to
 * AppConfig.accessToken and onto the user, and the callback gets the server status (1 = OK) and
 * the token (null when none came), or -999999 when the server cannot be reached; it runs on the
 * main thread.
 */
public class AccountUpdater {

    /**
     * accessToken is non-null exactly when status is 1, because a token is only kept after Success
     * read 1 and AccessToken was read without error.
     */
    public interface UpdateCallback {
        void onUpdateResult(int status, String accessToken);
    }

    private final String logTag = getClass().getSimpleName();

    private final Activity activity;

    public AccountUpdater(Activity activity) {
        this.activity = activity;
    }

    /**
     * After a login: registers this device's push token for the stored user (user/registerdevice),
     * which answers with a new token for the user; the user is saved with it.
     */
    public void registerDevice(Realm database, UserProfile user, String pushToken, String appVersion,
                               String deviceModel, UpdateCallback callback) {
        HttpRequest request = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType)
                .add("deviceid", pushToken)
                .add("userid", user.getId())
                .add("devicetype", "android")
                .build();
        send(ApiClient.baseUrl + "user/registerdevice", request, database, user, false, callback);
    }

    /**
     * Before a change of the stored user's account: a new token for the user (user/accesstoken); the
     * user is saved with it.
     */
    public void refreshAccessToken(Realm database, UserProfile user, String pushToken, String clientId,
                                   String appVersion, UpdateCallback callback) {
        HttpRequest request = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType)
                .add("userid", user.getId())
                .build();
        send(ApiClient.baseUrl + "user/accesstoken", request, database, user, false, callback);
    }

    /**
     * For a profile that is not stored yet (end of the welcome steps): the token of its account,
     * which is the account of its id or, without one, the guest account of this install (clientId).
     * The profile gets the account's id and guest flag with the token; the caller stores it.
     */
    public void updateAccount(Realm database, UserProfile user, String pushToken, String accessToken,
                              String clientId, UpdateCallback callback) {
        HttpRequest.FormRequestBuilder form = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType);
        // Exactly one of userid and clientid goes into the form; an id that AppUtils.isEmpty
        // reports empty falls back to clientid.
        if (!AppUtils.isEmpty(user.getId())) {
            form.add("userid", user.getId());
        } else {
            form.add("clientid", clientId);
        }
        // Unlike the other two calls, this one sends the caller's current token in the query and
        // marks the profile as new, so nothing is written to the database on success.
        send(ApiClient.baseUrl + "user/accesstoken?access_token=" + accessToken, form.build(), database, user, true,
                callback);
    }

    /**
     * Posts the form to the url, which answers with a token. A new profile (not stored) gets the
     * account's id and guest flag with the token; otherwise the user, when there is one, is saved
     * with it.
     */
    public void send(final String url, final HttpRequest request, final Realm database, final UserProfile user,
                     final boolean newProfile, final UpdateCallback callback) {
        new Thread(() -> {
            int status;
            String token = null;
            String userId = null;
            boolean ghost = false;
            try {
                String answer = new HttpClient().request(url, HttpClient.POST, request);
                AppUtils.log(logTag, "> " + answer);
                // A null answer leaves status at 0; otherwise status is whatever Success holds,
                // and the token, id and guest flag are read only when it is 1.
                status = 0;
                if (answer != null) {
                    JSONObject json = new JSONObject(answer);
                    status = json.getInt("Success");
                    if (status == 1) {
                        JSONObject result = json.getJSONObject("Result");
                        token = result.getString("AccessToken");
                        // UserID and Ghost are optional and default to null and false. Example:
                        // {"Success":1,"Result":{"AccessToken":"t","UserID":"42","Ghost":true}}
                        // gives code 1, token "t", account "42" and a guest profile.
                        userId = result.optString("UserID", null);
                        ghost = result.optBoolean("Ghost", false);
                    }
                }
            } catch (IOException e) {
                status = -999999;
            } catch (JSONException e) {
                AppUtils.log(logTag, e.toString());
                // A malformed answer, or a missing Success, Result or AccessToken, becomes status
                // 0 even if Success had already read 1.
                status = 0;
            }

            // Lambdas can only capture effectively final locals, and status and token are assigned
            // in several branches, hence these copies.
            final int code = status;
            final String newToken = token;
            final String accountId = userId;
            final boolean guest = ghost;
            // The database and user are used only inside this main-thread block, never on the
            // worker thread, because Realm instances and their objects are bound to one thread.
            activity.runOnUiThread(() -> {
                if (code == 1) {
                    AppConfig.accessToken = newToken;
                    // A new profile is not in Realm yet, so its fields are set without a
                    // transaction and the caller saves it.
                    if (newProfile) {
                        user.setId(accountId);
                        user.setGhostUser(guest);
                        user.setAccessToken(newToken);
                    } else if (user != null) {
                        // If user is a Realm-managed object, setting its token requires this write
                        // transaction; insertOrUpdate writes it by primary key either way.
                        database.beginTransaction();
                        user.setAccessToken(newToken);
                        database.insertOrUpdate(user);
                        database.commitTransaction();
                    }
                }
                // Runs on every outcome, including failures.
                callback.onUpdateResult(code, newToken);
            });
        }).start();
    }
}
