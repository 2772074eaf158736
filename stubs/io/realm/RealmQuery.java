// Stand-in for io.realm.RealmQuery (realm-android-library), see Realm: filters the in-memory table
// of one model class by field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        conditions.add(new Object[]{fieldName, Arrays.asList(values)});
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm, clazz);
        for (RealmModel object : realm.table(clazz)) {
            if (matches(object)) {
                results.add(clazz.cast(object));
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public long count() {
        return findAll().size();
    }

    private boolean matches(RealmModel object) {
        for (Object[] condition : conditions) {
            try {
                Field field = clazz.getDeclaredField((String) condition[0]);
                field.setAccessible(true);
                if (!((List<?>) condition[1]).contains(field.get(object))) {
                    return false;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No field " + condition[0] + " in " + clazz.getSimpleName(), e);
            }
        }
        return true;
    }
}
