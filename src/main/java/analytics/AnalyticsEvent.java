/*
 * Each constant's name is the exact text sent as the event type, so renaming a constant changes
 * what the server records.
 */
package analytics;

/**
 * Usage events sent to the server's event log (events/add, field Type = the constant's name).
 */
public enum AnalyticsEvent {
    DOWNLOAD,
    NEW_WEIGHT_ADDED,
    NEW_MEASUREMENT_ADDED,
    BECOME_PREMIUM_CLICKED,
    NEW_USER_REGISTER,
    WELCOME_MAIN_1,
    WELCOME_START_2,
    WELCOME_CONFIG_3,
    WELCOME_INFO_WEIGHT_4,
    WELCOME_LOGIN_5,
    WELCOME_DIRECT_LOGIN
}
