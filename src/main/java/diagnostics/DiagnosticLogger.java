/*
 * Wraps android.util.Log with one fixed tag at verbose, debug and warn levels, shared through a
 * single static instance.
 */
package diagnostics;

import android.util.Log;

/**
 * Shared logger for the analytics wiring.
 */
public class DiagnosticLogger {
    /**
     * Created once when the class loads, so every caller of getInstance logs under this same tag.
     */
    private static final DiagnosticLogger INSTANCE = new DiagnosticLogger("Diagnostics");

    private final String tag;

    DiagnosticLogger(String tag) {
        this.tag = tag;
    }

    public static DiagnosticLogger getInstance() {
        return INSTANCE;
    }

    public void verbose(String message) {
        Log.v(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }
}
