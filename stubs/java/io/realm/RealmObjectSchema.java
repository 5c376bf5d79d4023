// Stand-in for io.realm.RealmObjectSchema (Realm Java): the Android Realm library cannot load in a desktop JVM.
package io.realm;

/**
 * The schema of one stored class. Objects are kept as plain Java objects here, so their fields come
 * from the class itself and adding a field changes nothing stored.
 */
public class RealmObjectSchema {
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return this;
    }
}
