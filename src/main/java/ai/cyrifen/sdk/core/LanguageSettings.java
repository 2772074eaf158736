/*
 * Holds the user's language, starting from the device locale with EN as the fallback, and converts
 * it to and from JSON under the "language" key; UserManager loads it from storage and sends its
 * code.
 */
package ai.cyrifen.sdk.core;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.settings.Language;

public class LanguageSettings {

    public static final String TAG = "e";
    public Language language = Language.EN;

    /**
     * Locale.getDefault().getLanguage() gives a code such as "en"; when fromLanguage rejects it
     * with IllegalArgumentException, the EN field default remains.
     */
    public LanguageSettings() {
        try {
            language = Language.fromLanguage(Locale.getDefault().getLanguage());
        } catch (IllegalArgumentException ignored) {
            // Use default
        }
    }

    /**
     * Throws JSONException for malformed text; UserManager.loadUser catches it.
     */
    public static LanguageSettings fromJsonString(String jsonString) throws JSONException {
        return fromJson(new JSONObject(jsonString));
    }

    public static LanguageSettings fromJson(JSONObject json) {
        LanguageSettings settings = new LanguageSettings();
        try {
            // A missing key keeps the locale-based value. valueOf matches the text only against
            // exact constant names.
            settings.language = json.has("language") ? Language.valueOf(json.getString("language")) : settings.language;
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
            e.printStackTrace();

        } catch (IllegalArgumentException e) {
            // An unknown language text keeps the locale-based language.
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
        }
        return settings;
    }

    public Language getLanguage() {
        return language;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("language", language.toString());
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".toJson(): " + e.getMessage());
            e.printStackTrace();
        }
        return json;
    }

}
