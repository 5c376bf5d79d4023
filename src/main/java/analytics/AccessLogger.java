package analytics;

import app.api.ApiClient;

import http.HttpRequest;

import models.UserProfile;

import requests.AccessTokenRequester;

import utils.AppUtils;
import utils.HttpClient;
import utils.PreferencesHelper;

import io.realm.Realm;

import java.io.IOException;

/**
 * Logs an access of the app in the server's event log, with the install id as value and under the
 * stored user's token when there is one (the log is written before a new token is asked for).
 */
public class AccessLogger {
    private final String logTag = getClass().getSimpleName();

    private final PreferencesHelper preferences;
    private final Realm database;

    public AccessLogger(PreferencesHelper preferences, Realm database) {
        this.preferences = preferences;
        this.database = database;
    }

    /** Fire and forget: the answer is only logged. */
    public void logEvent(final AccessEvent event) {
        UserProfile user = database.where(UserProfile.class).findFirst();
        String token = user != null && !AppUtils.isEmpty(user.getAccessToken()) ? user.getAccessToken() : "";
        final String url = ApiClient.baseUrl + "events/add?access_token=" + token;
        final String clientId = AccessTokenRequester.clientId(preferences);

        new Thread(() -> {
            try {
                HttpRequest request = new HttpRequest.FormRequestBuilder()
                        .setContentType(HttpRequest.contentType)
                        .add("Type", event.name())
                        .add("Value", clientId)
                        .build();
                AppUtils.log(logTag, event + ": " + new HttpClient().request(url, HttpClient.POST, request));
            } catch (IOException e) {
                AppUtils.log(logTag, event + ": " + e);
            }
        }).start();
    }
}
