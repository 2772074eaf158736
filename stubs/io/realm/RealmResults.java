// Stand-in for io.realm.RealmResults (realm-android-library), see Realm: the objects a query found.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {

    private final Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = realm.table(clazz).removeAll(this);
        clear();
        return deleted;
    }
}
