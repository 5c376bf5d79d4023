/*
 * Prepares the process at start-up. It runs the startup, services and components initialisers,
 * then configures Realm with a named database, schema version 2 and a migration. It seeds
 * currentUserId with the highest stored UserObject id and applies the saved night-mode preference.
 * It also keeps one background executor and one main-thread executor that callers share through
 * the getters.
 */
package com.dalrirex.bupee;

import models.UserObject;

import utils.AppUtils;
import utils.PreferencesHelper;

import executor.BackgroundExecutor;
import executor.MainThreadExecutor;

import startup.StartupInitializer;
import services.ServicesInitializer;
import components.ComponentsInitializer;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;

import java.util.concurrent.atomic.AtomicInteger;

public class MyApplication extends Application {

    private final String TAG = getClass().getSimpleName();

    /**
     * Starts at 0 and is replaced in onCreate by a new counter holding the highest stored user id.
     */
    public static AtomicInteger currentUserId = new AtomicInteger();

    private static MyApplication instance;

    /**
     * Realm compares this with the stored version and runs RealmMigration when the stored one is
     * lower, so a schema change needs both a higher number and a matching migration step.
     */
    private int schemaVersion = 2;

    class RealmMigration implements io.realm.RealmMigration{

        @Override
        public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
            RealmSchema schema = realm.getSchema();

            AppUtils.log(TAG, "Version antigua " + oldVersion + " nueva version: " + newVersion);

            // Version 1 did not have the ghostUser field
            if(oldVersion == 1){
                // A database at version 2 skips this branch, and the field is added only when
                // coming from 1.
                RealmObjectSchema objectUser = schema.get("ObjectUser");
                objectUser
                        .addField("ghostUser", boolean.class);
            }
        }
    }

    /**
     * Returns the maximum of field over all stored objects of realmClass, or 0 when there are
     * none; for example, ids 3 and 7 give 7. The size check avoids calling intValue on the null
     * that max returns for an empty result.
     */
    private AtomicInteger readIntFromRealm(Realm realm, String field, Class realmClass){
        RealmResults results = realm.where(realmClass).findAll();

        if(results.size() > 0){
            return new AtomicInteger(results.max(field).intValue());
        }

        return new AtomicInteger();
    }

    private final BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
    private final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();


    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install runs in attachBaseContext so the extra dex files are loadable before
        // onCreate and the initialisers run.
        MultiDex.install(this);
    }

    public BackgroundExecutor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public MainThreadExecutor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        StartupInitializer.init(this);
        ServicesInitializer.init(this);
        ComponentsInitializer.init(this);

        // Realm.init must come before building the configuration and opening an instance.
        Realm.init(this);

        RealmConfiguration config =
                new RealmConfiguration.Builder()
                        .name("bupee.realm")
                        .schemaVersion(schemaVersion)
                        .migration(new RealmMigration())
                        .build();

        Realm.setDefaultConfiguration(config);
        // This instance is opened only to read the id and is closed right after.
        Realm realm = Realm.getInstance(config);

        currentUserId = readIntFromRealm(realm, "id", UserObject.class);
        realm.close();

        PreferencesHelper preferencesHelper = new PreferencesHelper(this);
        boolean nightMode = preferencesHelper.getBoolean("night_mode");
        AppUtils.log(TAG, "Dark Mode MyApplication: " + nightMode);
        // Both branches set the mode explicitly, so false forces light mode rather than following
        // the system setting.
        if(nightMode){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

    }


}
