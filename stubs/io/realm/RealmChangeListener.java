/* Stand-in for Realm: told after each commit, on the main thread. */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
