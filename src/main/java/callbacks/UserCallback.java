/*
 * Receives the loaded user profile and the server status code.
 */
package callbacks;

import models.UserProfile;

public interface UserCallback {
    void onUserLoaded(UserProfile profile, int code);
}
