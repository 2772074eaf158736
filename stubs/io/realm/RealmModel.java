// Stand-in for io.realm.RealmModel (realm-android-library), see Realm: marks a model class.
package io.realm;

public interface RealmModel {
}
