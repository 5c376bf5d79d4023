// Stand-in for io.realm.Realm (Realm Java): the Android Realm library cannot load in a desktop JVM (its
// native code is built for devices). This one keeps the objects it is given in memory, one store per
// Realm name for the running application, and answers queries from them.
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Realm {
    public static final String DEFAULT_REALM_NAME = "default.realm";

    /** The objects stored under one Realm name. */
    static class Store {
        long version;
        final List<Object> objects = new ArrayList<>();

        Store(long version) {
            this.version = version;
        }

        Set<Class<?>> types() {
            Set<Class<?>> types = new LinkedHashSet<>();
            for (Object object : objects) {
                types.add(object.getClass());
            }
            return types;
        }
    }

    // The stores live as long as the application that opened them, like files on a device.
    private static Object owner;
    private static final Map<String, Store> stores = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean inTransaction;

    private Realm(Store store) {
        this.store = store;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void useOwner(Object application) {
        if (application != null && application != owner) {
            owner = application;
            stores.clear();
            defaultConfiguration = null;
        }
    }

    public static synchronized void init(Context context) {
        // Not needed here before use; in Realm Java, opening a Realm or building a configuration
        // before init throws.
        useOwner(context.getApplicationContext());
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        useOwner(currentApplication());
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            useOwner(currentApplication());
            configuration = defaultConfiguration;
        }
        return getInstance(configuration != null ? configuration : new RealmConfiguration.Builder().build());
    }

    /** Opens the named Realm; a stored one with a lower schema version goes through the migration first. */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        useOwner(currentApplication());
        Store store = stores.get(configuration.name);
        if (store == null) {
            store = new Store(configuration.schemaVersion);
            stores.put(configuration.name, store);
        } else if (store.version < configuration.schemaVersion) {
            if (configuration.migration != null) {
                configuration.migration.migrate(new DynamicRealm(store), store.version, configuration.schemaVersion);
            }
            store.version = configuration.schemaVersion;
        }
        return new Realm(store);
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /**
     * The flag belongs to each Realm object and locks nothing here; Realm Java holds one write
     * lock per file and other threads wait for it.
     */
    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Can't commit a non-existing write transaction");
        }
        inTransaction = false;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /**
     * Stores the object, replacing the stored one that is the same object or has the same "id"
     * (the primary key), else adding it.
     */
    public void insertOrUpdate(Object object) {
        checkInTransaction();
        synchronized (store) {
            for (int i = 0; i < store.objects.size(); i++) {
                Object stored = store.objects.get(i);
                // Matches on a field named id, not on the field marked @PrimaryKey as Realm Java
                // does.
                if (stored == object || (stored.getClass() == object.getClass() && hasField(object, "id")
                        && java.util.Objects.equals(fieldValue(stored, "id"), fieldValue(object, "id")))) {
                    // The given object itself is kept, not a copy, so later changes to it show in
                    // queries; Realm Java copies it in.
                    store.objects.set(i, object);
                    return;
                }
            }
            store.objects.add(object);
        }
    }

    public void deleteAll() {
        checkInTransaction();
        synchronized (store) {
            store.objects.clear();
        }
    }

    /**
     * Does nothing here; Realm Java releases the instance and throws on any later use of it.
     */
    public void close() {
    }

    private static Field field(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static boolean hasField(Object object, String name) {
        return field(object, name) != null;
    }

    /** The value of a stored object's field, read by name. */
    static Object fieldValue(Object object, String name) {
        Field field = field(object, name);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + name + "' does not exist in " + object.getClass().getSimpleName());
        }
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
