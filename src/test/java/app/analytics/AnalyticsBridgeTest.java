/*
 * Drives AnalyticsBridge with a fake connector. The bridge's deferred handler is captured in a
 * list and completed by hand with an EchoSource. A message from the source must then reach a
 * handler registered earlier, and a logged event must reach the source without waiting out the
 * timeout.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import connector.AnalyticsSource;
import deferred.DeferredProvider;

/** The bridge once the connector arrives: messages reach the handlers, events reach the connector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsBridgeTest {

    /** Connector that reports every logged event back to the listener of its origin, as the real one does. */
    static class EchoSource implements AnalyticsSource {
        final List<String> logged = new ArrayList<>();
        /**
         * Set by registerListener. message must not run before the bridge has registered, or this
         * is null.
         */
        AnalyticsSource.Listener listener;

        @Override
        public Registration registerListener(String origin, Listener listener) {
            this.listener = listener;
            return new Registration() { };
        }

        @Override
        public void logEvent(String origin, String name, Bundle params) {
            logged.add(origin + ":" + name);
            // Every logged event is echoed back at once, on the same thread, as a message.
            message(name, origin);
        }

        void message(String name, String origin) {
            Bundle params = new Bundle();
            // The message carries the event name and, inside params, the origin under "_o".
            params.putString("_o", origin);
            Bundle extras = new Bundle();
            extras.putString("name", name);
            extras.putBundle("params", params);
            listener.onMessage(1, extras);
        }
    }

    @Test
    public void relaysEventsToHandlersAndLogsThroughTheConnector() {
        EchoSource source = new EchoSource();
        List<DeferredProvider.Handler> waiting = new ArrayList<>();
        // The list stands in for the deferred provider: the bridge hands its handler to it, so the
        // test decides when the connector arrives.
        AnalyticsBridge bridge = new AnalyticsBridge(waiting::add);
        List<String> handled = new ArrayList<>();
        // Registered before the connector is there: replayed onto the relay when it arrives.
        bridge.getHandlerRegistry().register((name, params) -> handled.add(name));

        // Completing the handler with a provider of the source is what makes the bridge register
        // its listener there, so message has a listener to call.
        waiting.get(0).handle(() -> source);
        source.message("screen_view", "app");

        assertEquals(List.of("screen_view"), handled);

        long start = System.nanoTime();
        bridge.getEventLogger().logEvent("_ae", new Bundle());
        // The echo releases the timed logger before its 500 ms timeout.
        assertTrue((System.nanoTime() - start) / 1_000_000 < 500);
        // Exactly one entry, with origin "clx": the echo of this event did not cause another log.
        assertEquals(List.of("clx:_ae"), source.logged);
    }
}
