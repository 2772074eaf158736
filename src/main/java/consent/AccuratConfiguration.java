package consent;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's configuration of the SDK: the API credentials (key ID and secret key, which sign every
 * request), the app's package and the activity that a notification opens.
 */
public class AccuratConfiguration {
    private final String username;
    private final String password;
    private String packageName;
    private String targetClass;

    public AccuratConfiguration(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public AccuratConfiguration setTargetClass(String targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("username", username).put("password", password)
                    .put("package_name", packageName).put("target_class", targetClass);
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** Returns null for a missing or unreadable configuration. */
    public static AccuratConfiguration fromJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            AccuratConfiguration configuration = new AccuratConfiguration(json.optString("username", null), json.optString("password", null));
            configuration.packageName = json.optString("package_name", null);
            configuration.targetClass = json.optString("target_class", null);
            return configuration;
        } catch (JSONException e) {
            return null;
        }
    }
}
