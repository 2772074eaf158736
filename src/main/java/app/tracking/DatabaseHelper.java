/*
 * Opens one SQLite database at schema version 5 with write-ahead logging, and hands table creation
 * and upgrades to LocationTable and GeofenceStore2. getInstance lazily builds a single shared
 * helper, so all callers use the same database.
 */
package app.tracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
  public static DatabaseHelper instance;

  public DatabaseHelper(Context context) {
    // Raising this version number makes existing installs run onUpgrade.
    super(context, "CyrifenDatabase", null, 5);
    setWriteAheadLoggingEnabled(true);
  }

  public static synchronized DatabaseHelper getInstance(Context context) {
    if (instance == null) {
      // Using the application context keeps an Activity from being held by the static instance.
      instance = new DatabaseHelper(context.getApplicationContext());
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    LocationTable.createTables(db);
    GeofenceStore2.createTable(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    LocationTable.onUpgrade(db, oldVersion, newVersion);
    GeofenceStore2.onUpgrade(db, oldVersion, newVersion);
  }
}
