package callbacks;

import models.UserProfile;

public interface ProfileCallback {
    void onProfile(UserProfile profile, int code);
}
