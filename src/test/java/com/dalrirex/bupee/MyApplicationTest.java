/*
 * Checks that application start-up reads stored state: the highest id among stored users becomes
 * the current user id, and a saved night_mode preference sets the default night mode.
 */
package com.dalrirex.bupee;

import static com.dalrirex.bupee.AppTestSupport.store;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import models.UserObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private static UserObject user(long id) {
        UserObject user = new UserObject();
        user.setId(id);
        return user;
    }

    @Test
    public void startReadsTheHighestStoredUserIdAndTheSavedNightMode() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // This baseline shows night mode is off before anything is stored, so a later YES can only
        // come from onCreate.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        store(user(3), user(7));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("night_mode", true).commit();

        // Called by hand because the users and the preference are written after Robolectric has
        // already created the application.
        app.onCreate();

        assertEquals(7, MyApplication.currentUserId.get());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
