/*
 * Posts usage events on the background executor and logs the server's answer back on the main
 * thread. The static post method is also used by AccessLogger.
 */
package analytics;

import app.api.ApiClient;

import executor.BackgroundExecutor;
import executor.MainThreadExecutor;

import http.HttpRequest;

import utils.AppConfig;
import utils.AppUtils;
import utils.HttpClient;

import java.io.IOException;

/**
 * Sends a usage event to the server's event log under the current access token.
 */
public class AnalyticsTracker {
    private final String logTag = getClass().getSimpleName();

    private final BackgroundExecutor backgroundExecutor;
    private final MainThreadExecutor uiExecutor;

    public AnalyticsTracker(BackgroundExecutor backgroundExecutor, MainThreadExecutor uiExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.uiExecutor = uiExecutor;
    }

    /** Fire and forget: the answer is only logged. */
    public void trackEvent(final AnalyticsEvent event) {
        // The token is read when the event is tracked, not when it is sent, so a token change in
        // between does not affect an event already queued.
        final String accessToken = AppConfig.accessToken;
        backgroundExecutor.execute(() -> {
            final String result = post(accessToken, event.name(), null);
            uiExecutor.execute(() -> AppUtils.log(logTag, event + ": " + result));
        });
    }

    /**
     * Posts an event (its type and, when not null, its value) to the server's event log; returns
     * the answer, or the error when the server cannot be reached. Blocks: call it off the main thread.
     */
    static String post(String accessToken, String type, String value) {
        HttpRequest.FormRequestBuilder form = new HttpRequest.FormRequestBuilder()
                .setContentType(HttpRequest.contentType)
                .add("Type", type);
        // Value is left out completely when it is null, as in every trackEvent call; for example,
        // post(t, "DOWNLOAD", null) sends only Type=DOWNLOAD.
        if (value != null) {
            form.add("Value", value);
        }
        try {
            return new HttpClient().request(ApiClient.baseUrl + "events/add?access_token=" + accessToken,
                    HttpClient.POST, form.build());
        } catch (IOException e) {
            // A failure is returned as the exception's text, so the return value alone cannot tell
            // an answer from an error.
            return e.toString();
        }
    }
}
