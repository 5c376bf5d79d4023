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
        final String url = ApiClient.baseUrl + "events/add?access_token=" + AppConfig.accessToken;
        backgroundExecutor.execute(() -> {
            String answer;
            try {
                HttpRequest request = new HttpRequest.FormRequestBuilder()
                        .setContentType(HttpRequest.contentType)
                        .add("Type", event.name())
                        .build();
                answer = new HttpClient().request(url, HttpClient.POST, request);
            } catch (IOException e) {
                answer = e.toString();
            }
            final String result = answer;
            uiExecutor.execute(() -> AppUtils.log(logTag, event + ": " + result));
        });
    }
}
