/*
 * No-op EventLogger: each event is only noted by name at debug level, and its params are ignored.
 */
package events;

import android.os.Bundle;

import diagnostics.DiagnosticLogger;

/**
 * Logger in use while no analytics connector is available: the event is dropped.
 */
public class DefaultEventLogger implements EventLogger {

    @Override
    public void logEvent(String name, Bundle params) {
        DiagnosticLogger.getInstance().debug("Skipping event " + name + ": no analytics connector.");
    }
}
