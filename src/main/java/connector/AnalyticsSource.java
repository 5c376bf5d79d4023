/*
 * Defines the analytics connector contract: registerListener claims an origin for one Listener,
 * and logEvent sends a named event with its Bundle under an origin.
 */
package connector;

import android.os.Bundle;

/**
 * Analytics connector: logs events under an origin and passes the messages it sees to the listener
 * registered for an origin.
 */
public interface AnalyticsSource {

    /**
     * Returns null when a listener already holds the origin.
     */
    Registration registerListener(String origin, Listener listener);

    void logEvent(String origin, String name, Bundle params);

    /** Handle of a registered listener. */
    interface Registration {
    }

    interface Listener {
        void onMessage(int id, Bundle extras);
    }
}
