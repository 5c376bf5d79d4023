// Stand-in for io.realm.RealmResults (Realm Java): the Android Realm library cannot load in a desktop JVM.
package io.realm;

import java.util.ArrayList;
import java.util.List;

/** The objects a query found, in the order they were stored. */
public class RealmResults<E> extends ArrayList<E> {

    /**
     * A copied, changeable list here; Realm Java results are live and reject add or remove.
     */
    RealmResults(List<E> objects) {
        super(objects);
    }

    /** The largest value of a numeric field over the results, or null when there are none. */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : this) {
            Number value = (Number) Realm.fieldValue(object, fieldName);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        return max;
    }
}
