/*
 * Static holder of a constant string shared across the app.
 */
package utils;

public class Constants {
    /** Endpoint (relative to the API base) that returns the signed-in user's profile. */
    public static final String USER_ENDPOINT = "user/me";
}
