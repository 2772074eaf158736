/*
 * Builds tracking settings from defaults, from a stored JSON copy or from a server response, and
 * writes them back in the stored shape. The scalar keys written by toJson are the ones fromJson
 * reads, so those values survive a store and reload. Server reads go through getBooleanSetting,
 * getIntSetting and getLongSetting, which on a Samsung device prefer a key carrying the Samsung
 * prefix. No range checks are made, so zero or negative values pass through unchanged.
 */
package ai.cyrifen.sdk.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import config.DateFormats;
import sdk.settings.Manufacturer;

/**
 * Holds the tracking configuration in two JSON shapes. The stored shape uses the "cyrifen_" keys
 * of fromJson/toJson, with intervals in seconds. The server shape uses the keys of
 * fromServerSettings, with most intervals in minutes.
 */
public class SdkSettings {

    /**
     * Computed once when the class loads, so isSamsung gives the same answer for the life of the
     * process.
     */
    public static final Manufacturer deviceType = Manufacturer.fromDevice();
    public static final String TAG = "d";

    /**
     * Set to an empty list by both constructors; fromJson replaces it only when
     * "cyrifen_endpoints" is present.
     */
    public List<OpenLocateBasedEndpoint> endpoints;
    public boolean sdkEnabled;
    public long locationInterval;
    public long fastestLocationInterval;
    public long transmissionInterval;
    public long maxWaitTime;
    public long smallestDisplacement;
    public long locationRestartTimeout;
    public int geofenceRadius;
    public int maxNotificationsPerDay;

    /**
     * These field defaults apply on the no-argument path; the full constructor overwrites them.
     */
    public int maxConsentRefuseCount = 3;
    public int maxPermissionRefuseCount = 2;
    /**
     * Neither the full constructor nor fromServerSettings sets this; only fromJson changes it.
     */
    public boolean loggingEnabled = false;

    public SdkSettings() {
        endpoints = new ArrayList<>();
    }

    /**
     * this() runs first so endpoints starts as an empty list rather than null.
     */
    public SdkSettings(boolean sdkEnabled, long locationInterval, long fastestLocationInterval, long transmissionInterval, long maxWaitTime, long smallestDisplacement, long locationRestartTimeout, int geofenceRadius, int maxNotificationsPerDay, int maxConsentRefuseCount, int maxPermissionRefuseCount) {
        this();
        this.sdkEnabled = sdkEnabled;
        this.locationInterval = locationInterval;
        this.fastestLocationInterval = fastestLocationInterval;
        this.transmissionInterval = transmissionInterval;
        this.maxWaitTime = maxWaitTime;
        this.smallestDisplacement = smallestDisplacement;
        this.locationRestartTimeout = locationRestartTimeout;
        this.geofenceRadius = geofenceRadius;
        this.maxNotificationsPerDay = maxNotificationsPerDay;
        this.maxConsentRefuseCount = maxConsentRefuseCount;
        this.maxPermissionRefuseCount = maxPermissionRefuseCount;
    }

    public static SdkSettings fromJsonString(String json) throws JSONException {
        return fromJson(new JSONObject(json));
    }

    /**
     * Each missing key falls back to the value defaults() uses, except that endpoints stay empty
     * and loggingEnabled stays false. A key present with the wrong type makes getBoolean, getLong
     * or getInt throw JSONException, which aborts the whole read.
     */
    public static SdkSettings fromJson(JSONObject json) throws JSONException {
        SdkSettings settings = new SdkSettings();
        settings.endpoints = json.has("cyrifen_endpoints") ? OpenLocateBasedEndpoint.fromJson(json.getString("cyrifen_endpoints")) : settings.endpoints;
        settings.sdkEnabled = json.has("cyrifen_sdk_enabled") ? json.getBoolean("cyrifen_sdk_enabled") : true;
        settings.locationInterval = json.has("cyrifen_location_interval") ? json.getLong("cyrifen_location_interval") : 10 * 60;
        settings.fastestLocationInterval = json.has("cyrifen_fastest_location_interval") ? json.getLong("cyrifen_fastest_location_interval") : 60;
        settings.transmissionInterval = json.has("cyrifen_transmission_interval") ? json.getLong("cyrifen_transmission_interval") : 60 * 60;
        settings.maxWaitTime = json.has("cyrifen_max_wait_time") ? json.getLong("cyrifen_max_wait_time") : 60L * 60L * 1000L;
        settings.smallestDisplacement = json.has("cyrifen_smallest_displacement") ? json.getLong("cyrifen_smallest_displacement") : 100;
        settings.locationRestartTimeout = json.has("cyrifen_location_restart_timeout") ? json.getLong("cyrifen_location_restart_timeout") : 6L * 60L * 60L;
        settings.geofenceRadius = json.has("current_geofence_radius") ? json.getInt("current_geofence_radius") : 200;
        settings.maxNotificationsPerDay = json.has("max_notifications_per_day") ? json.getInt("max_notifications_per_day") : 3;
        settings.maxConsentRefuseCount = json.has("max_consent_refuse_count") ? json.getInt("max_consent_refuse_count") : 3;
        settings.maxPermissionRefuseCount = json.has("max_permission_refuse_count") ? json.getInt("max_permission_refuse_count") : 2;
        settings.loggingEnabled = json.has("cyrifen_logging_enabled") ? json.getBoolean("cyrifen_logging_enabled") : settings.loggingEnabled;
        return settings;
    }

    /**
     * Starts from defaults() and turns minute values into seconds by multiplying by 60. The
     * fallback is the default divided by 60, so a missing key returns to the default. Example:
     * "location_interval": 15 gives 900, while a missing key gives 600 / 60 = 10, then 600.
     * Integer division would drop remainders, but every default here divides evenly. endpoints
     * stay empty and loggingEnabled stays false.
     */
    public static SdkSettings fromServerSettings(JSONObject json) throws JSONException {
        SdkSettings settings = SdkSettings.defaults();
        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Using " + (isSamsung() ? "Samsung" : "default") + " settings from server.");
        settings.sdkEnabled = getBooleanSetting(json, "tracking", settings.sdkEnabled);
        settings.locationInterval = getLongSetting(json, "location_interval", settings.locationInterval / 60) * 60;
        settings.fastestLocationInterval = getLongSetting(json, "fastest_location_interval", settings.fastestLocationInterval / 60) * 60;
        settings.transmissionInterval = getLongSetting(json, "transmission_interval", settings.transmissionInterval / 60) * 60;
        // Scales by 60000 instead of 60: the default 3600000 becomes 60 and back, and a server
        // value of 30 gives 1800000.
        settings.maxWaitTime = getLongSetting(json, "maximum_wait_time", settings.maxWaitTime / 60000) * 60000;
        // Taken as is, with no unit conversion.
        settings.smallestDisplacement = getLongSetting(json, "small_displacement", settings.smallestDisplacement);
        settings.locationRestartTimeout = getLongSetting(json, "location_restart_timeout", settings.locationRestartTimeout / 60) * 60;
        settings.geofenceRadius = getIntSetting(json, "current_geofence_radius", settings.geofenceRadius);
        // Server key names differ from the stored ones: "max_notifications_per_consumer" fills
        // maxNotificationsPerDay, and "screen_gdpr_repeat" and "screen_always_repeat" fill the two
        // refuse counts.
        settings.maxNotificationsPerDay = getIntSetting(json, "max_notifications_per_consumer", settings.maxNotificationsPerDay);
        settings.maxConsentRefuseCount = getIntSetting(json, "screen_gdpr_repeat", settings.maxConsentRefuseCount);
        settings.maxPermissionRefuseCount = getIntSetting(json, "screen_always_repeat", settings.maxPermissionRefuseCount);
        return settings;
    }

    /**
     * Same values as the fromJson fallbacks, given in the constructor's parameter order, so the
     * order here has to follow any change to that signature.
     */
    public static SdkSettings defaults() {
        return new SdkSettings(true,
                10 * 60,  // location interval
                60,  // fastest location interval
                60 * 60,  // transmission interval
                60L * 60L * 1000L,  // max wait time
                100,  // smallest displacement
                6 * 60 * 60,  // location restart timeout
                200,  // geofence radius
                3,  // max notifications per day
                3,  // max consent refuse count
                2   // max permission refuse count
        );
    }

    /**
     * On a Samsung device with the prefixed key present, that key wins; otherwise the plain key is
     * read. optBoolean returns defaultValue when the chosen key is missing or not convertible, so
     * bad server values never throw.
     */
    public static boolean getBooleanSetting(JSONObject json, String key, boolean defaultValue) {
        return isSamsung() && json.has(Manufacturer.SAMSUNG.prefix + key)
                ? json.optBoolean(Manufacturer.SAMSUNG.prefix + key, defaultValue) : json.optBoolean(key, defaultValue);
    }

    /**
     * optInt also accepts numeric strings and other number types, truncating a value such as 2.9
     * to 2; anything else gives defaultValue.
     */
    public static int getIntSetting(JSONObject json, String key, int defaultValue) {
        return isSamsung() && json.has(Manufacturer.SAMSUNG.prefix + key)
                ? json.optInt(Manufacturer.SAMSUNG.prefix + key, defaultValue) : json.optInt(key, defaultValue);
    }

    /**
     * Same lookup order as getIntSetting, read as a long.
     */
    public static long getLongSetting(JSONObject json, String key, long defaultValue) {
        return isSamsung() && json.has(Manufacturer.SAMSUNG.prefix + key)
                ? json.optLong(Manufacturer.SAMSUNG.prefix + key, defaultValue) : json.optLong(key, defaultValue);
    }

    public static boolean isSamsung() {
        return Manufacturer.SAMSUNG == deviceType;
    }

    /**
     * Appends on every call, so calling it twice leaves two default endpoints in the list.
     */
    public void addDefaultEndpoint() {
        OpenLocateBasedEndpoint endpoint = OpenLocateBasedEndpoint.builder(DateFormats.defaultEndpoint)
                .build();
        endpoints.add(endpoint);
    }

    public int getGeofenceRadius() {
        return geofenceRadius;
    }

    public List<OpenLocateBasedEndpoint> getEndpoints() {
        return endpoints;
    }

    public long getFastestLocationInterval() {
        return fastestLocationInterval;
    }

    /**
     * Writes the stored shape that fromJson reads. A JSONException from any put is logged, and the
     * partly filled object is returned.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("cyrifen_endpoints", OpenLocateBasedEndpoint.toJson(endpoints));
            json.put("cyrifen_sdk_enabled", sdkEnabled);
            json.put("cyrifen_location_interval", locationInterval);
            json.put("cyrifen_fastest_location_interval", fastestLocationInterval);
            json.put("cyrifen_transmission_interval", transmissionInterval);
            json.put("cyrifen_max_wait_time", maxWaitTime);
            json.put("cyrifen_smallest_displacement", smallestDisplacement);
            json.put("cyrifen_location_restart_timeout", locationRestartTimeout);
            json.put("current_geofence_radius", geofenceRadius);
            json.put("max_notifications_per_day", maxNotificationsPerDay);
            json.put("max_consent_refuse_count", maxConsentRefuseCount);
            json.put("max_permission_refuse_count", maxPermissionRefuseCount);
            json.put("cyrifen_logging_enabled", loggingEnabled);
        } catch (JSONException e) {
            CyrifenLogger.log("JSON_ERROR", TAG + ".getJson(): " + e.getMessage());
        }
        return json;
    }

    public long getLocationInterval() {
        return locationInterval;
    }

    public long getLocationRestartTimeout() {
        return locationRestartTimeout;
    }

    public int getMaxNotificationsPerDay() {
        return maxNotificationsPerDay;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public long getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public long getTransmissionInterval() {
        return transmissionInterval;
    }

    public boolean isSdkEnabled() {
        return sdkEnabled;
    }

    /**
     * Prints the stored-shape JSON, endpoints included.
     */
    @Override
    public String toString() {
        return toJson().toString();
    }
}
