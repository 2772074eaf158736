package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.LocationUpdatesBroadcastReceiver;
import ai.cyrifen.sdk.core.OpenLocateBasedEndpoint;
import ai.cyrifen.sdk.core.SdkSettings;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import callbacks.StartCallback;

import java.util.ArrayList;
import java.util.List;

public class LocationTrackerImpl implements LocationTracker2 {
    public static final String TAG = "h2";
    public SettingsProvider settings;
    public LocationRequest locationRequest;
    public FusedLocationProviderClient fusedClient;


    @Override
    public StoredLocation createTrackedLocation(Context context, Location location, AdvertisingIdClient.Info advertisingInfo, UserActivity userActivity) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START",TAG +".transformLocation()");
        // Configuration is attempted only while settings is null; once set it is reused.
        if (settings == null && !initConfiguration(context)) {
            CyrifenLogger.log("WARNING","Could not initialise configuration");
            CyrifenLogger.log("SDK_FLOW","Returning default CyrifenLocation");
            // On failure, device data comes from Build values with empty strings elsewhere.
            // BASE_OS exists only from API 23; older devices get the SDK level as text.
            return new CyrifenLocationBuilder().setLocation(location).setAdvertisingInfo(advertisingInfo).
                    setSettings(DeviceInfoCollector.create(
                            Build.MANUFACTURER,
                            Build.MODEL,
                            "",
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Build.VERSION.BASE_OS :  "Android SDK " + Build.VERSION.SDK_INT,
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            userActivity)).build();
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END",TAG +".transformLocation()");
        return new CyrifenLocationBuilder().setLocation(location).setAdvertisingInfo(advertisingInfo).
                setSettings(DeviceInfoCollector.collect(context, settings, userActivity)).
                build();
    }

    @Override
    public void configure(Context context) {

        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START",TAG +".initLocationTracking()");
        // Always reruns configuration, replacing settings and locationRequest even when already
        // set.
        if (!initConfiguration(context)) {
            CyrifenLogger.log("ERROR","Could not initLocationTracking");
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END",TAG +".initLocationTracking()");
    }

    @Override
    public void start(Context context, StartCallback callback) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START",TAG +".startLocationTracking()");
        if (settings == null && !initConfiguration(context)) {
            CyrifenLogger.log("ERROR","Could not startLocationTracking, CyrifenSettigns can't be read");
            callback.onResult(false);
        } else {
            try {
                fusedClient = LocationServices.getFusedLocationProviderClient(context);
                fusedClient.requestLocationUpdates(locationRequest, createPendingIntent(context));
                CyrifenLogger.log("SDK_FLOW","Requested location updates from FLP");
                callback.onResult(true);
            } catch (SecurityException e) {
                CyrifenLogger.log("ERROR","Could not startLocationTracking, SecurityException: " + e.getMessage());
                callback.onResult(false);
            }
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END",TAG +".startLocationTracking()");
    }

    @Override
    public SettingsProvider getConfiguration() {
        return settings;
    }

    @Override
    public void stop(Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START",TAG +".stopLocationTracking()");
        // Only start() sets fusedClient, so stop() before start() removes nothing.
        if (fusedClient != null) {
            CyrifenLogger.log("SDK_FLOW","Removing location updates from FLP");
            fusedClient.removeLocationUpdates(createPendingIntent(context));
        }
        CyrifenLogger.log("SDK_FLOW - METHOD_END",TAG +".stopLocationTracking()");
    }

    public final void createLocationRequest() {
        locationRequest = new LocationRequest();
        // Intervals are in seconds: 30 becomes 30000 ms. getSettings() must be non-null here;
        // initConfiguration checks it first.
        locationRequest.setInterval(SettingsManager.getSettings().getLocationInterval() * 1000L);
        locationRequest.setFastestInterval(SettingsManager.getSettings().getFastestLocationInterval() * 1000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setMaxWaitTime(SettingsManager.getSettings().getMaxWaitTime());
        locationRequest.setSmallestDisplacement(SettingsManager.getSettings().getSmallestDisplacement());
        CyrifenLogger.log(CyrifenLogger.LOG_TAG,"locationRequest = " + locationRequest);
    }

    /**
     * Request code 0 with the same receiver and action yields an equal PendingIntent on each call,
     * so the one built in stop() matches the one registered in start(). Android 12 and later
     * require a mutability flag; mutable lets the location service add results to the intent.
     */
    public final PendingIntent createPendingIntent(Context context) {
        final Intent intent = new Intent(context, LocationUpdatesBroadcastReceiver.class);
        intent.setAction("ai.cyrifen.sdk.action.LOCATION_UPDATES");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Returns false with no settings or no endpoints and leaves settings as it was;
     * locationRequest is still rebuilt when only endpoints are missing.
     */
    public final boolean initConfiguration(Context context) {
        CyrifenLogger.init(context);
        CyrifenLogger.log("SDK_FLOW - METHOD_START",TAG +".initConfiguration()");
        SdkSettings sdkSettings = SettingsManager.getSettings();
        if (sdkSettings == null) {
            CyrifenLogger.log("WARNING","No settings available");
            CyrifenLogger.log("SDK_FLOW - METHOD_END",TAG +".initConfiguration(), returning false");
            return false;
        }
        createLocationRequest();
        List<OpenLocateBasedEndpoint> endpoints = sdkSettings.getEndpoints();
        if(endpoints == null || endpoints.isEmpty()) {
            CyrifenLogger.log("WARNING","No endpoints available");
            CyrifenLogger.log("SDK_FLOW - METHOD_END",TAG +".initConfiguration(), returning false");
            return false;
        }

        // getEndpoints() must return an ArrayList or the cast throws ClassCastException. No url is
        // set, so no endpoint is added and every flag stays false.
        settings = new Settings2.SettingsBuilder(context, (ArrayList) endpoints)
                .build();
        CyrifenLogger.log("SDK_FLOW - METHOD_END",TAG +".initConfiguration(), returning true");
        return true;
    }
}
