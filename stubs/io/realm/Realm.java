// Stand-in for io.realm.Realm (realm-android-library): Realm's native engine can't load on the JVM
// under Robolectric. Keeps one in-memory database per app files directory, for the calls the SDK
// makes (transactions, queries, copyToRealmOrUpdate, copyFromRealm).
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static final Map<File, Map<Class<?>, List<RealmModel>>> DATABASES = new HashMap<>();
    private static File directory;

    private final Map<Class<?>, List<RealmModel>> tables;

    private Realm(Map<Class<?>, List<RealmModel>> tables) {
        this.tables = tables;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        synchronized (DATABASES) {
            directory = context.getFilesDir();
            DATABASES.computeIfAbsent(directory, d -> new HashMap<>());
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (DATABASES) {
            if (directory == null) {
                throw new IllegalStateException("Call Realm.init(Context) before getting an instance.");
            }
            return new Realm(DATABASES.get(directory));
        }
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (tables) {
            transaction.execute(this);
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        synchronized (tables) {
            List<RealmModel> table = table(object.getClass());
            if (!table.contains(object)) {
                table.add(object);
            }
        }
        return object;
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(object);
        }
        return copies;
    }

    @Override
    public void close() {
    }

    List<RealmModel> table(Class<?> clazz) {
        synchronized (tables) {
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }
    }
}
