// Stand-in for io.realm.RealmObject (realm-android-library), see Realm: base class of models.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
