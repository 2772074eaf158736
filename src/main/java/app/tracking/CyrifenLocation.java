package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;

import android.location.Location;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * A tracked location as it is stored and dispatched: the fix, the ad ID it was taken under, the
 * device details and the user's activity.
 */
public class CyrifenLocation implements StoredLocation {

    public static final String TAG = "c2";

    public LocationSnapshot location;
    public AdvertisingIdClient.Info advertisingInfo;
    public DeviceInfo deviceInfo;
    public UserActivity userActivity;
    public Date createdAt;

    public CyrifenLocation(Location location, AdvertisingIdClient.Info advertisingInfo, DeviceInfo deviceInfo, UserActivity userActivity) {
        this.location = new LocationSnapshot(location);
        this.advertisingInfo = advertisingInfo;
        this.deviceInfo = deviceInfo;
        this.userActivity = userActivity;
        this.createdAt = new Date();
    }

    /** Restores a stored location from the JSON that getJson() wrote. */
    public CyrifenLocation(Date createdAt, String json) {
        this.createdAt = createdAt;
        try {
            JSONObject data = new JSONObject(json);
            JSONObject fix = data.getJSONObject("location");
            location = new LocationSnapshot();
            location.setLatitude(fix.getDouble("latitude"));
            location.setLongitude(fix.getDouble("longitude"));
            location.setHorizontalAccuracy((float) fix.optDouble("horizontal_accuracy"));
            location.setTimeStampSecs(fix.optLong("timestamp"));
            location.setSpeed((float) fix.optDouble("speed"));
            location.setCourse((float) fix.optDouble("course"));
            location.setAltitude(fix.optDouble("altitude"));
            if (!data.isNull("ad_id")) {
                advertisingInfo = new AdvertisingIdClient.Info(data.getString("ad_id"), data.optBoolean("limit_ad_tracking"));
            }
            JSONObject activity = data.optJSONObject("activity");
            userActivity = activity == null ? null : new UserActivity(activity);
            JSONObject device = data.optJSONObject("device");
            if (device != null) {
                deviceInfo = DeviceInfo.create(text(device, "manufacturer"), text(device, "model"), text(device, "charging"),
                        text(device, "os"), text(device, "carrier"), text(device, "wifi_ssid"), text(device, "wifi_bssid"),
                        text(device, "connection_type"), text(device, "location_provider"), text(device, "location_context"), userActivity);
            }
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".fromJson(): " + e.getMessage());
        }
    }

    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    @Override
    public LocationSnapshot getLocation() {
        return location;
    }

    @Override
    public DeviceInfo getSource() {
        return deviceInfo;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public AdvertisingIdClient.Info getInfo() {
        return advertisingInfo;
    }

    @Override
    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("location", new JSONObject()
                    .put("latitude", location.getLatitude())
                    .put("longitude", location.getLongitude())
                    .put("horizontal_accuracy", location.getHorizontalAccuracy())
                    .put("timestamp", location.getTimeStampSecs())
                    .put("speed", location.getSpeed())
                    .put("course", location.getCourse())
                    .put("altitude", location.getAltitude()));
            json.put("ad_id", advertisingInfo == null ? JSONObject.NULL : advertisingInfo.getId());
            json.put("limit_ad_tracking", advertisingInfo != null && advertisingInfo.isLimitAdTrackingEnabled());
            json.put("created_at", createdAt.getTime());
            if (userActivity != null) {
                json.put("activity", userActivity.toJson());
            }
            if (deviceInfo != null) {
                json.put("device", new JSONObject()
                        .put("manufacturer", deviceInfo.getManufacturer())
                        .put("model", deviceInfo.getModel())
                        .put("charging", deviceInfo.getCharging())
                        .put("os", deviceInfo.getOperatingSystem())
                        .put("carrier", deviceInfo.getCarrierName())
                        .put("wifi_ssid", deviceInfo.getWifiSsid())
                        .put("wifi_bssid", deviceInfo.getWifiBssid())
                        .put("connection_type", deviceInfo.getConnectionType())
                        .put("location_provider", deviceInfo.getLocationProvider() == null ? null : deviceInfo.getLocationProvider().getValue())
                        .put("location_context", deviceInfo.getLocationContext() == null ? null : deviceInfo.getLocationContext().getValue()));
            }
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
        }
        return json;
    }

    @Override
    public String toString() {
        return getJson().toString();
    }
}
