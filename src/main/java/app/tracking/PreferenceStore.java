/*
 * Wraps one private SharedPreferences file behind a lazily created, process-wide instance built
 * from the application context. Reads go straight to the preferences. putLong writes through one
 * shared editor and commits synchronously.
 */
package app.tracking;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
  public static PreferenceStore instance;

  public SharedPreferences prefs;
  public SharedPreferences.Editor editor;

  public PreferenceStore(Context context) {
    prefs = context.getSharedPreferences("com.openlocate.android", Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  public static synchronized PreferenceStore getInstance(Context context) {
    if (instance == null) {
      instance = new PreferenceStore(context.getApplicationContext());
    }
    return instance;
  }

  public boolean getBoolean(String s, boolean defaultValue) {
    return prefs.getBoolean(s, defaultValue);
  }

  public long getLong(String s, long defaultValue) {
    return prefs.getLong(s, defaultValue);
  }

  public void putLong(String key, long value) {
    editor.putLong(key, value);
    // commit blocks until the write finishes. Because the editor is shared, it also commits any
    // other edits still pending on it.
    editor.commit();
  }
}
