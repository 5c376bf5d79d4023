/*
 * Adapts EventLogger to AnalyticsSource, forwarding each name and Bundle unchanged and always
 * under one fixed origin string.
 */
package events;

import android.os.Bundle;

import connector.AnalyticsSource;

/**
 * Logs events on the analytics connector under the "clx" origin.
 */
public class ConnectorEventLogger implements EventLogger {
    private final AnalyticsSource connector;

    public ConnectorEventLogger(AnalyticsSource connector) {
        this.connector = connector;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        connector.logEvent("clx", name, params);
    }
}
