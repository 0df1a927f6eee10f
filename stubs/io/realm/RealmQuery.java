/* Stand-in for Realm: all objects of one class. */
package io.realm;

public class RealmQuery<E extends RealmObject> {
    private final Realm.Store store;
    private final Class<E> type;

    RealmQuery(Realm.Store store, Class<E> type) {
        this.store = store;
        this.type = type;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, type);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
