/*
 * Receives connector messages, pulls an event name and a params Bundle out of the extras, and
 * forwards them to one of two receivers chosen by the params' "_o" origin value. Both receivers
 * are set through setters after construction, and events that arrive for a receiver that is still
 * null are dropped.
 */
package app.analytics;

import android.os.Bundle;

import java.util.Locale;

import connector.AnalyticsSource;

import diagnostics.DiagnosticLogger;

import events.EventReceiver;

class AnalyticsListener implements AnalyticsSource.Listener {
    private EventReceiver crashlyticsListener;
    private EventReceiver otherListener;

    AnalyticsListener() {
    }

    @Override
    public void onMessage(int id, Bundle extras) {
        DiagnosticLogger.getInstance().verbose(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", id, extras));
        // A message without extras or without a "name" string is ignored. Missing params become an
        // empty Bundle, so sendEvent never sees null.
        if (extras != null) {
            String name = extras.getString("name");
            if (name != null) {
                Bundle params = extras.getBundle("params");
                if (params == null) {
                    params = new Bundle();
                }

                this.sendEvent(name, params);
            }
        }

    }

    private void sendEvent(String event, Bundle params) {
        // Events whose origin is "clx" go to the Crashlytics listener
        EventReceiver listener;
        // A params Bundle with no "_o" key, or any value other than "clx", goes to otherListener.
        if (!"clx".equals(params.getString("_o"))) {
            listener = this.otherListener;
        } else {
            listener = this.crashlyticsListener;
        }

        dispatch(listener, event, params);
    }

    private static void dispatch(EventReceiver listener, String event, Bundle params) {
        // A receiver that has not been set yet simply drops the event.
        if (listener == null) {
            return;
        }

        listener.onEvent(event, params);
    }

    public void setOtherListener(EventReceiver listener) {
        this.otherListener = listener;
    }

    public void setCrashlyticsListener(EventReceiver listener) {
        this.crashlyticsListener = listener;
    }
}
