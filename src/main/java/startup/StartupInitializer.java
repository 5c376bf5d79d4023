/*
 * Starts Firebase's default app with the application context.
 */
package startup;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * First step of the app's start: Firebase's default app, which messaging and remote config use.
 */
public class StartupInitializer {
    public static void init(Application application) {
        FirebaseApp.initializeApp(application);
    }
}
