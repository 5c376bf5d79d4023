// Stand-in for io.realm.DynamicRealm (Realm Java): the Android Realm library cannot load in a desktop JVM.
package io.realm;

/** The Realm as a migration sees it: its schema by class name. */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(Realm.Store store) {
        this.schema = new RealmSchema(store);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
