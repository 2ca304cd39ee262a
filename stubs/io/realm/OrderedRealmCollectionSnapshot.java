/*
 * Stand-in for io.realm.OrderedRealmCollectionSnapshot of the Realm library: the rows of a
 * RealmResults at the moment createSnapshot() was called. Positions stay put when rows are
 * deleted, so deleteFromRealm(i) for i = 0..n-1 deletes the first n rows of the snapshot.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class OrderedRealmCollectionSnapshot<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows;

    OrderedRealmCollectionSnapshot(Realm realm, Class<E> clazz, List<E> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    /** Deletes the row at that position, if it is still stored. */
    public void deleteFromRealm(int location) {
        if (location < 0 || location >= rows.size()) {
            return;
        }
        realm.delete(clazz, rows.get(location));
    }
}
