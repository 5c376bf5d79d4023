/*
 * Single callback for asynchronous results; check code before using result.
 */
package listeners;

/**
 * Result of an asynchronous call: the data (may be null) and the status code (1 = success,
 * -999999 or -1 = no connection, other values come from the server).
 */
public interface ActionListener {
    void onResult(Object result, int code);
}
