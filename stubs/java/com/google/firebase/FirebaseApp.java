// Stand-in for com.google.firebase.FirebaseApp (Firebase is not served by the registry): gives the
// Firebase stand-ins the application they run in.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        // A new application context replaces the app and no options are read, so this never
        // returns null, as Firebase does when its google-services values are missing.
        if (instance == null || instance.applicationContext != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    /**
     * The default app. On a device Firebase's init provider makes it when the process starts; here
     * the first use makes it for the running application.
     */
    public static synchronized FirebaseApp getInstance() {
        Object application = null;
        try {
            application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            // no running application
        }
        if (application instanceof Context) {
            return initializeApp((Context) application);
        }
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
