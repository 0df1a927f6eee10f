/* Stand-in for Realm: runs when a stored file has an older schema version. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
