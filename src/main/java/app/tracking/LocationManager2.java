package app.tracking;

import static ai.cyrifen.sdk.core.CyrifenLogger.log;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.GeofenceNotificationManager;
import ai.cyrifen.sdk.core.LocationContext;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.location.Location;

import callbacks.StartCallback;

import com.google.android.gms.common.ConnectionResult;

import consent.ConsentManagerState;
import consent.manager.CyrifenInit;
import consent.manager.CyrifenManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/***
 * This class starts and stops location tracking and passes location updates on to the geofence handling
 */
public final class LocationManager2 {
    public static final String logTag = "j";

    public static LocationManager2 instance;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    public DispatcherContract dispatcher;
    public StoredLocation lastLocation;
    public LocationTracker2 locationTracker;
    public boolean running;

    public static LocationManager2 getInstance() {
        if (instance == null) {
            instance = new LocationManager2();
        }

        return instance;
    }

    public static void onDispatcherStarted(boolean success) {
        log("SDK_FLOW", "Dispatcher started");
    }


    public void init(Context context) {
        CyrifenLogger.init(context);
        log("SDK_FLOW - METHOD_START", logTag + ".init()");

        SettingsManager.init(context);

        locationTracker = new LocationTrackerImpl();
        locationTracker.configure(context);

        lastLocation = new LocationStore(DatabaseHelper.getInstance(context)).getLastLocation();
        GeofenceManager.initialise(context);

        log("SDK_FLOW - METHOD_END", logTag + ".init()");
    }


    private void onTrackingStateChanged(Context context, StartCallback callback, boolean success) {
        log(CyrifenLogger.LOG_TAG, "Setting CyrifenLocationManager.running = " + success);
        running = success;

        if (success) {
            dispatcher = new DispatchWorkScheduler();
            dispatcher.initialise(context);

            log("SDK_FLOW", "Starting Dispatcher");
            dispatcher.start(LocationManager2::onDispatcherStarted);

            log("SDK_FLOW", "Starting TrackingRestarter");
            TrackingScheduler.startTrackingRestarter(SettingsManager.getSettings());

            log("SDK_FLOW", "Scheduling SettingsManager");
            SettingsManager.scheduleSync();

            log("SDK_FLOW", "Scheduling GeofenceNotificationManager");
            GeofenceNotificationManager.scheduleSync();

            ai.cyrifen.sdk.core.GeofenceManager.sync(context, null);

            log("SDK_FLOW", "Scheduling ConsentVerifier");
            ai.cyrifen.sdk.core.ConsentVerifier.schedulePeriodicCheck(context);
        }

        if (callback != null) {
            callback.onResult(success);
        }
    }

    public final void saveLocation(Context context, StoredLocation trackedLocation) {
        LocationStore storage = null;

        try {
            storage = new LocationStore(DatabaseHelper.getInstance(context));
            storage.insertLocation(trackedLocation);
        } catch (SQLiteFullException e) {
            log("ERROR", "Could not save location [ " + trackedLocation.getLocation().getLatitude() + " " +
                    trackedLocation.getLocation().getLongitude() + " ], database is full");
        }
    }

    public boolean onLocationChanged(Context context, Location location, LocationContext reason, boolean geofenceCheckOverride) {
        CyrifenLogger.init(context);
        log("SDK_FLOW - METHOD_START", logTag + ".onLocationChanged()");

        CyrifenInit.init(context);

        PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
        long lastLocationTime = preferenceStore.getLong("last_location_timestamp", 0);

        if (location.getTime() < lastLocationTime) {
            log(CyrifenLogger.LOG_TAG, "Ignoring location update because it's too old "
                    + "(" + dateFormat.format(location.getTime()) + " < " + dateFormat.format(lastLocationTime) + ")");
            log("SDK_FLOW - METHOD_END", logTag + ".onLocationChanged()");
            return false;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(location.getTime());

        log("TRACKER", "Location [ " + location.getLatitude() + " | " + location.getLongitude() + " ] (speed = " + location.getSpeed() + ") "
                + "received at " + dateFormat.format(cal.getTime()) + "(" + cal.getTimeZone().getDisplayName() + ") from provider " + location.getProvider() +
                " and context " + reason.getValue() + " [Timestamp " + cal.getTime().getTime() + "]");

        if (locationTracker == null) {
            log("WARNING", "locationTracker is NULL, initialising it...");
            init(context);
        }
        if (locationTracker.getConfiguration() == null) {
            log("WARNING", "configuration is NULL, initialising it...");
            locationTracker.configure(context);
        }

        ConsentManagerState.Companion consentManagerState = ConsentManagerState.companion;

        log("ADVERTISING", "Transforming location, ad ID is " + consentManagerState.getAdId());
        UserActivityManager.init(context);
        UserActivity userActivity = UserActivityManager.loadUserActivity();
        log("SDK_FLOW", "Adding UserActivity to location: " + userActivity.toString());

        StoredLocation trackedLocation = locationTracker.createTrackedLocation(context, location, consentManagerState.getAdInfo(), userActivity);
        trackedLocation.getSource().setLocationContext(reason);
        saveLocation(context, trackedLocation);

        if (geofenceCheckOverride && location.getTime() > lastLocationTime) {
            log("SDK_FLOW", "Passing location update to CustomGeofenceManager");
            GeofenceManager.onLocationChanged(context, location);
            lastLocation = trackedLocation;

        }

        preferenceStore.putLong("last_location_timestamp", location.getTime());
        log("SDK_FLOW - METHOD_END", logTag + ".onLocationChanged()");
        return true;
    }

    public boolean isRunning() {
        return running;
    }


    // <editor-fold defaultstate="collapsed" desc="Start and Stop">

    public void start(Context context, StartCallback callback) {
        CyrifenLogger.init(context);
        log("SDK_FLOW - METHOD_START", logTag + ".start()");

        CyrifenManager cyrifenManager = CyrifenManager.INSTANCE;
        if (!cyrifenManager.canStartTracking()) {
            if (callback != null) {
                callback.onResult(false);
            }

            log(CyrifenLogger.LOG_TAG, "Setting CyrifenLocationManager.running = " + false);
            running = false;

            log("WARNING", "Can't start tracking, because the user hasn't given the required consents");
            log("SDK_FLOW - METHOD_END", logTag + ".start()");
            return;
        }

        if (PlayServicesChecker.getPlayServicesStatus(context) != ConnectionResult.SUCCESS) {
            log("ERROR", "Google Play Services is not available");
            if (callback != null) {
                callback.onResult(false);
            }

            log("SDK_FLOW - METHOD_END", logTag + ".start()");
            return;
        }

        log("SDK_FLOW", "Starting AdvertisingManager");

        log("SDK_FLOW", "Starting LocationTracker");
        locationTracker.start(context, (success) -> {
            onTrackingStateChanged(context, callback, success);
        });

        log("SDK_FLOW - METHOD_END", logTag + ".start()");
    }


    public void stop(Context context) {
        log("SDK_FLOW - METHOD_START", logTag + ".stop()");

        log("SDK_FLOW", "Stopping LocationTracker");
        locationTracker.stop(context);

        log("SDK_FLOW", "Stopping Dispatcher");
        dispatcher.cancel(context);

        log("SDK_FLOW", "Stopping SettingsManager");
        SettingsManager.stop();

        log(CyrifenLogger.LOG_TAG, "Setting CyrifenLocationManager.running = " + false);
        running = false;

        log("SDK_FLOW", "Stopping CustomGeofencesManager");
        GeofenceManager.stopTracking();

        log("SDK_FLOW - METHOD_END", logTag + ".stop()");
    }


}
