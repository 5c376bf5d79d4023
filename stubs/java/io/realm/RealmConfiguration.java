// Stand-in for io.realm.RealmConfiguration (Realm Java): the Android Realm library cannot load in a desktop JVM.
package io.realm;

/** Names a Realm, its schema version and its migration. */
public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
        this.schemaVersion = builder.schemaVersion;
        this.migration = builder.migration;
    }

    /**
     * Builds even before Realm.init and accepts negative schema versions; Realm Java throws for
     * both.
     */
    public static class Builder {
        private String name = Realm.DEFAULT_REALM_NAME;
        private long schemaVersion = 0;
        private RealmMigration migration;

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
