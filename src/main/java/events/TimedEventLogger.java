/*
 * Makes logging wait for the connector's echo. logEvent creates a latch, logs, and blocks until
 * onEvent counts the latch down or the timeout passes. The lock makes concurrent callers take
 * turns. The answer field is shared between the logging thread and whichever thread calls onEvent.
 */
package events;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import diagnostics.DiagnosticLogger;

/**
 * Logs through the connector logger, then waits up to the timeout for the connector to report
 * the event back (onEvent), so one event is logged at a time.
 */
public class TimedEventLogger implements EventLogger, EventReceiver {
    private final ConnectorEventLogger logger;
    private final int timeout;
    private final TimeUnit timeUnit;
    private final Object lock = new Object();
    private volatile CountDownLatch answer;

    public TimedEventLogger(ConnectorEventLogger logger, int timeout, TimeUnit timeUnit) {
        this.logger = logger;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public void logEvent(String name, Bundle params) {
        synchronized (lock) {
            // The latch is created before logging, so an echo that arrives during the logEvent
            // call is not missed.
            answer = new CountDownLatch(1);
            logger.logEvent(name, params);
            try {
                if (!answer.await(timeout, timeUnit)) {
                    DiagnosticLogger.getInstance().debug("Timeout waiting for the connector to report " + name);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answer = null;
        }
    }

    @Override
    public void onEvent(String name, Bundle params) {
        CountDownLatch latch = answer;
        // Any event releases the wait, whatever its name; when nothing is waiting, answer is null
        // and the event is ignored.
        if (latch != null) {
            latch.countDown();
        }
    }
}
