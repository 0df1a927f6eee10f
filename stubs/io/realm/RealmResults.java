/* Stand-in for Realm: a live list of one class's objects, with listeners told after commits. */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm.Store store;
    private final Class<E> type;

    RealmResults(Realm.Store store, Class<E> type) {
        this.store = store;
        this.type = type;
    }

    @Override
    public E get(int index) {
        return type.cast(store.objects(type).get(index));
    }

    @Override
    public int size() {
        return store.objects(type).size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.addListener(() -> listener.onChange(this));
    }
}
