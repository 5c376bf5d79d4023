// Stand-in for io.realm.RealmMigration (Realm Java): the Android Realm library cannot load in a desktop JVM.
package io.realm;

/** Called when a stored Realm has a lower schema version than its configuration. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
