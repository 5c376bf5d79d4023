/*
 * Process-wide settings held in plain static fields with no locking, so any code can read or
 * overwrite them. The two tokens start empty and silent starts false. getUserId reads the stored
 * user each time it is called; nothing is cached.
 */
package utils;

import java.util.Locale;

import io.realm.Realm;
import models.UserProfile;

/**
 * App-wide settings and tokens.
 */
public class AppConfig {

    /** Access token appended to web-API requests; while empty the API classes send their placeholder query. */
    public static String accessToken = "";

    /** Access token of the signed-in session, set after login. */
    public static String sessionToken = "";

    /** Set when a push message asks for a silent refresh. */
    public static boolean silent;

    /** Language of the device, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Id of the stored user, or null when there is none. */
    public static String getUserId() {
        // Opens its own Realm instance and closes it in finally, so an early return or an
        // exception does not leave it open.
        Realm realm = Realm.getDefaultInstance();
        try {
            UserProfile user = realm.where(UserProfile.class).findFirst();
            // An empty id is reported as null, the same as having no stored user.
            if (user == null || AppUtils.isEmpty(user.getId())) {
                return null;
            }
            return user.getId();
        } finally {
            realm.close();
        }
    }
}
