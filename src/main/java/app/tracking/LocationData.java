/*
 * Copies an Android Location into plain public fields and converts them to and from JSON. It
 * builds the data either from a Location or from a JSON string through fromJson. toJson writes
 * each field under a snake_case key, and updateFromJson reads the same keys back.
 */
package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;

import android.location.Location;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flat copy of a Location for JSON. The snake_case keys must match between toJson and
 * updateFromJson to round-trip.
 */
public class LocationData extends JsonUtils
{
    /**
     * Used as the prefix of JSON error log messages.
     */
    public static final String tag = "v0";
    public String provider;
    public long timestamp;
    public double latitude;
    public double longitude;
    public double altitude;
    public float speed;
    public float bearing;
    /**
     * Filled from Location.getAccuracy.
     */
    public float horizontalAccuracy;
    public float verticalAccuracy;
    public float speedAccuracy;
    public float bearingAccuracy;

    /**
     * Leaves every field at its Java default (null provider, zeros elsewhere). fromJson starts
     * from this state.
     */
    public LocationData()
    {
    }

    public LocationData(Location location)
    {
        provider = location.getProvider();
        timestamp = location.getTime();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        speed = location.getSpeed();
        bearing = location.getBearing();
        horizontalAccuracy = location.getAccuracy();
        // Below API 26 (O) the vertical, speed and bearing accuracies stay 0, and toJson writes
        // them as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            verticalAccuracy = location.getVerticalAccuracyMeters();
            speedAccuracy = location.getSpeedAccuracyMetersPerSecond();
            bearingAccuracy = location.getBearingAccuracyDegrees();
        }
    }

    /**
     * A null string or invalid JSON returns null and is logged. Valid JSON that lacks some keys
     * still returns an object. Each missing key's fallback is the field's initial value from the
     * empty constructor.
     */
    public static LocationData fromJson(String jsonString)
    {
        if (jsonString == null) {
            return null;
        }

        try {
            LocationData locationData = new LocationData();
            JSONObject json = new JSONObject(jsonString);
            locationData.updateFromJson(json);
            return locationData;
        }
        catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", tag + ".fromJson(): " + e.getMessage());
            return null;
        }
    }

    /**
     * If a put throws, the error is logged and the partly filled object is still returned, not
     * null.
     */
    @Override
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();
        try {
            json.put("provider", provider);
            json.put("timestamp", timestamp);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("altitude", altitude);
            json.put("speed", speed);
            json.put("bearing", bearing);
            json.put("horizontal_accuracy", horizontalAccuracy);
            json.put("vertical_accuracy", verticalAccuracy);
            json.put("speed_accuracy", speedAccuracy);
            json.put("bearing_accuracy", bearingAccuracy);

        }
        catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", tag + ".toJson(): " + e.getMessage());
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Each lookup passes the field's current value as the fallback. The keys here must match the
     * ones toJson writes.
     */
    @Override
    public void updateFromJson(JSONObject data)
    {
        provider = optString(data, "provider", provider);
        timestamp = optLong(data, "timestamp", timestamp);
        latitude = optDouble(data, "latitude", latitude);
        longitude = optDouble(data, "longitude", longitude);
        altitude = optDouble(data, "altitude", altitude);
        speed = optFloat(data, "speed", speed);
        bearing = optFloat(data, "bearing", bearing);
        horizontalAccuracy = optFloat(data, "horizontal_accuracy", horizontalAccuracy);
        verticalAccuracy = optFloat(data, "vertical_accuracy", verticalAccuracy);
        speedAccuracy = optFloat(data, "speed_accuracy", speedAccuracy);
        bearingAccuracy = optFloat(data, "bearing_accuracy", bearingAccuracy);
    }

}
