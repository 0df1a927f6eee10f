/* Stand-in for Realm: the view of a file a migration gets; the schema is open (JSON objects). */
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
