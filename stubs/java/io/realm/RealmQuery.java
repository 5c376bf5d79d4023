// Stand-in for io.realm.RealmQuery (Realm Java): the Android Realm library cannot load in a desktop JVM.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/** A query over the stored objects of one class. */
public class RealmQuery<E> {
    private final Realm.Store store;
    private final Class<E> type;

    RealmQuery(Realm.Store store, Class<E> type) {
        this.store = store;
        this.type = type;
    }

    private List<E> matches() {
        List<E> found = new ArrayList<>();
        synchronized (store) {
            for (Object object : store.objects) {
                if (type.isInstance(object)) {
                    found.add(type.cast(object));
                }
            }
        }
        return found;
    }

    /**
     * No filters such as equalTo exist here; each query takes every stored object of the class.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(matches());
    }

    /** The first stored object of the class, or null. */
    public E findFirst() {
        List<E> found = matches();
        return found.isEmpty() ? null : found.get(0);
    }
}
