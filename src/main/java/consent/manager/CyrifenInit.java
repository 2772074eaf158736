package consent.manager;

import android.content.Context;

import io.realm.Realm;
import preferences.AppPreferences;

/**
 * Sets up the SDK's storage (app preferences and the Realm for campaign interactions) before any
 * part reads it. Safe to call from every entry point.
 */
public final class CyrifenInit {

    public static void init(Context context) {
        Context appContext = context.getApplicationContext();
        AppPreferences.init(appContext);
        Realm.init(appContext);
    }

    public static Realm getRealm() {
        return Realm.getDefaultInstance();
    }
}
