package com.dalrirex.bupee;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import models.UserProfile;
import stubs.server.ApiServer;
import types.MeasureUnit;
import utils.AppConfig;

/** Test support for the screens: a server account stored as the app's signed-in user, and waiting for answers. */
final class SignedInUser {

    private SignedInUser() {
    }

    /** An account on the server whose profile and access token the app holds (kg / cm). */
    static ApiServer.Account signIn(ApiServer server) {
        ApiServer.Account account = server.addUser("ana@example.com", "secret");
        String token = server.token(account.id);
        AppConfig.accessToken = token;

        UserProfile profile = new UserProfile();
        profile.setId(account.id);
        profile.setAccessToken(token);
        profile.setMeasureUnit(MeasureUnit.KG_CM);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insertOrUpdate(profile);
        realm.commitTransaction();
        realm.close();
        return account;
    }

    /** Runs the main looper until the condition holds (answers come from a background thread). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.yield();
        }
        idle();
    }

    /** Runs what the main looper has for the next frames (layout passes included). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The first TextView under root showing exactly text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
