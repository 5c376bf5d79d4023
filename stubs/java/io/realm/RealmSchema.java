// Stand-in for io.realm.RealmSchema (Realm Java): the Android Realm library cannot load in a desktop JVM.
package io.realm;

/** The classes a Realm holds, looked up by simple class name. */
public class RealmSchema {
    private final Realm.Store store;

    RealmSchema(Realm.Store store) {
        this.store = store;
    }

    /** The schema of the named class, or null when the Realm holds no such class. */
    public RealmObjectSchema get(String className) {
        // Finds only classes that have a stored object; Realm Java finds every class in the
        // schema.
        for (Class<?> type : store.types()) {
            if (type.getSimpleName().equals(className)) {
                return new RealmObjectSchema();
            }
        }
        return null;
    }
}
