/* Stand-in for Realm (served only as Android native code): the base of stored classes. */
package io.realm;

public abstract class RealmObject {
}
