/*
 * Lists the access events that AccessLogger sends; the constant's name is sent as the event type.
 */
package analytics;

/**
 * Access events logged at start-up.
 */
public enum AccessEvent {
    NEW_ACCESS
}
