/*
 * Reads the stored user's token on the calling thread, then posts one access event through
 * AnalyticsTracker.post on a new thread, so only plain strings are passed between threads.
 */
package analytics;

import models.UserProfile;

import requests.AccessTokenRequester;

import utils.AppUtils;
import utils.PreferencesHelper;

import io.realm.Realm;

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
        // The first stored UserProfile is used; if there is none, or its token is empty, the event
        // is sent with an empty token.
        UserProfile user = database.where(UserProfile.class).findFirst();
        final String accessToken = user != null && !AppUtils.isEmpty(user.getAccessToken()) ? user.getAccessToken() : "";
        final String clientId = AccessTokenRequester.clientId(preferences);

        // The event's name is sent as its type, so NEW_ACCESS goes out as type NEW_ACCESS with the
        // install id as its value.
        new Thread(() -> AppUtils.log(logTag, event + ": " + AnalyticsTracker.post(accessToken, event.name(), clientId))).start();
    }
}
