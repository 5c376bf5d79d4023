/*
 * Sends analytics events and handler registrations to default implementations until a deferred
 * analytics connector is ready, then switches to implementations backed by that connector. The
 * constructor hooks a callback onto the deferred provider. When the callback runs, it registers an
 * AnalyticsListener with the connector and, if that succeeds, replaces the registry with an
 * EventRelay and the logger with a TimedEventLogger. The accessors return lambdas that read the
 * current field on every call, so callers that keep them see the switch without fetching them
 * again.
 */
package app.analytics;

import deferred.DeferredProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import connector.AnalyticsSource;

import diagnostics.DiagnosticLogger;

import events.ConnectorEventLogger;
import events.DefaultEventLogger;
import events.EventLogger;
import events.EventRelay;
import events.TimedEventLogger;

import handlers.DefaultHandlerRegistry;
import handlers.EventHandler;
import handlers.HandlerRegistry;

public class AnalyticsBridge {
    private final DeferredProvider analytics;
    private volatile HandlerRegistry handlerRegistry;
    /**
     * Handlers registered while the registry is still a DefaultHandlerRegistry, so they can be
     * replayed onto the relay later; it is only touched under the bridge's lock and is never
     * cleared.
     */
    private final List<EventHandler> pendingListeners;
    private volatile EventLogger eventLogger;

    public AnalyticsBridge(DeferredProvider referenceFuture) {
        this(referenceFuture, new DefaultHandlerRegistry(), new DefaultEventLogger());
    }

    public AnalyticsBridge(DeferredProvider referenceFuture, HandlerRegistry handlerRegistry, EventLogger eventLogger) {
        this.analytics = referenceFuture;
        this.handlerRegistry = handlerRegistry;
        this.pendingListeners = new ArrayList<>();
        this.eventLogger = eventLogger;
        this.registerListener();
    }

    private void registerListener() {
        this.analytics.whenAvailable((provider) -> {
            DiagnosticLogger.getInstance().debug("AnalyticsConnector now available.");
            AnalyticsSource connector = (AnalyticsSource)provider.get();
            ConnectorEventLogger connectorLogger = new ConnectorEventLogger(connector);
            AnalyticsListener listener = new AnalyticsListener();
            // A null handle means both origins were refused; the default registry and logger then
            // stay in place for good.
            if (registerCrashlyticsListener(connector, listener) != null) {
                DiagnosticLogger.getInstance().debug("Registered Firebase Analytics listener.");
                EventRelay relay = new EventRelay();
                // Wraps the connector-backed logger with a 500 millisecond setting.
                TimedEventLogger timedLogger = new TimedEventLogger(connectorLogger, 500, TimeUnit.MILLISECONDS);
                // Uses the same lock as getHandlerRegistry, so a handler added concurrently is either
                // replayed from pendingListeners or registered on the new relay, never neither.
                synchronized(this) {
                    // Hand the handlers queued so far over to the live registry
                    for (EventHandler handler : this.pendingListeners) {
                        relay.register(handler);
                    }

                    // Connector events without the "clx" origin reach the registered handlers
                    // through the relay, and "clx" events go to the timed logger.
                    listener.setOtherListener(relay);
                    listener.setCrashlyticsListener(timedLogger);
                    // From here on the registry is no longer the default type unless EventRelay
                    // extends it, so getHandlerRegistry stops queuing and registers directly on
                    // the relay.
                    this.handlerRegistry = relay;
                    this.eventLogger = timedLogger;
                }
            } else {
                DiagnosticLogger.getInstance().warn("Could not register Firebase Analytics listener; a listener is already registered.");
            }

        });
    }

    /**
     * Tries the "clx" origin first and falls back to "crash", returning the first non-null handle
     * or null if neither works.
     */
    private static AnalyticsSource.Registration registerCrashlyticsListener(AnalyticsSource connector, AnalyticsListener listener) {
        AnalyticsSource.Registration handle = connector.registerListener("clx", listener);
        if (handle == null) {
            DiagnosticLogger.getInstance().debug("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            handle = connector.registerListener("crash", listener);
            if (handle != null) {
                DiagnosticLogger.getInstance().warn("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
            }
        }

        return handle;
    }

    public EventLogger getEventLogger() {
        // Reads the volatile field at each call rather than capturing it, so events logged after
        // the switch go to the timed logger.
        return (name, params) -> this.eventLogger.logEvent(name, params);
    }

    public HandlerRegistry getHandlerRegistry() {
        return (handler) -> {
            synchronized(this) {
                // While the default is active, the handler is both queued for replay and
                // registered on the default registry.
                if (this.handlerRegistry instanceof DefaultHandlerRegistry) {
                    this.pendingListeners.add(handler);
                }

                this.handlerRegistry.register(handler);
            }
        };
    }
}
