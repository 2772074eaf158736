/*
 * Generic Realm persistence for one model type. The constructor sets up Realm and logging. store
 * upserts an object inside a transaction, and getAll returns detached copies of every stored
 * object of a class. Each call opens its own Realm from CyrifenInit and closes it in finally, so
 * no open Realm is left behind.
 */
package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;

import android.content.Context;

import consent.manager.CyrifenInit;

import io.realm.ImportFlag;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

public final class RealmStore<T extends RealmModel> {

  public static final String logTag = "r2";

  public RealmStore(Context context) {
    CyrifenInit.init(context);
    CyrifenLogger.init(context);
    CyrifenLogger.log("SDK_FLOW", "Initialising " + logTag);
  }

  /**
   * Upserts the object with copyToRealmOrUpdate and must run inside a transaction. The fourth
   * parameter is not read.
   */
  public static void copyToRealm(Realm realm, RealmModel object, ImportFlag[] importFlags, Realm r) {
    realm.copyToRealmOrUpdate(object, importFlags);
  }

  public void store(final T object, ImportFlag... importFlags) {
    final String methodName = logTag + ".store()";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);

    Realm realm = CyrifenInit.getRealm();
    try {
      realm.executeTransaction(r -> copyToRealm(realm, object, importFlags, r));
    } finally {
      realm.close();
      CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
    }
  }

  public List<T> getAll(Class<T> realmObject) {
    final String methodName = logTag + ".getAll()";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);

    Realm realm = CyrifenInit.getRealm();
    List<T> list;
    try {
      RealmQuery<T> query = realm.where(realmObject);
      RealmResults<T> realmList = query.findAll();
      // copyFromRealm makes unmanaged copies, which stay readable after the Realm is closed below;
      // managed results would not.
      list = realm.copyFromRealm(realmList);
    } finally {
      realm.close();
      CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
    }
    return list;
  }

}
