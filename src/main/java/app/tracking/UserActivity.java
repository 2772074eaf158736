/*
 * Holds a detected user activity as a type string and an integer confidence. It can be built
 * empty, from explicit values, from a platform activity code, or from JSON. Conversion to and from
 * JSON uses the "type" and "confidence" keys.
 */
package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.ImportFlag;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends JsonUtils implements Serializable
{
    public final static String tag = UserActivity.class.getSimpleName();
    /**
     * The defaults are ImportFlag.UNKNOWN's string form and a confidence of 0. An empty instance
     * and one from invalid JSON both keep these.
     */
    public String type = ImportFlag.UNKNOWN.toString();
    public int confidence = 0;

    public UserActivity(JSONObject data)
    {
        updateFromJson(data);
    }

    public UserActivity()
    {
    }

    public UserActivity(String type, int confidence)
    {
        this.type = type;
        this.confidence = confidence;
    }

    /**
     * Maps the numeric code through ImportFlag.fromApiValue and always sets confidence to 1.
     */
    public UserActivity(int activityType)
    {
        this.type = ImportFlag.fromApiValue(activityType).toString();
        this.confidence = 1;
    }

    public String getType()
    {
        return type;
    }

    public int getConfidence()
    {
        return confidence;
    }

    /**
     * Invalid JSON yields a default instance rather than null, unlike LocationData.fromJson.
     */
    public static UserActivity fromJson(String jsonString)
    {
        try {
            JSONObject json = new JSONObject(jsonString);
            return new UserActivity(json);
        }
        catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", tag + ".fromJson(): " + e.getMessage());
            return new UserActivity();
        }
    }

    @Override
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("confidence", confidence);
        }
        catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", e.getMessage());
        }
        return json;
    }

    @Override
    public void updateFromJson(JSONObject data)
    {
        // Each lookup passes the field's current value as the fallback, so the JSON constructor
        // passes the defaults above.
        type = optString(data, "type", type);
        confidence = optInt(data, "confidence", confidence);
    }

}
