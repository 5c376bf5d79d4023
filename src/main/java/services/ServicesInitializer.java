/*
 * Starts the Facebook SDK once with the application context.
 */
package services;

import android.app.Application;

import com.facebook.FacebookSdk;

/**
 * Starts the outside sign-in services that need it: the Facebook SDK (Google Sign-In needs no start).
 */
public class ServicesInitializer {
    public static void init(Application application) {
        FacebookSdk.sdkInitialize(application);
    }
}
