// Stand-in for io.realm.ImportFlag (realm-android-library), see Realm: options of copyToRealmOrUpdate.
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
