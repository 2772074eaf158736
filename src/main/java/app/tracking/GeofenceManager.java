package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.Geofence2;
import ai.cyrifen.sdk.core.GeofenceManager2;
import ai.cyrifen.sdk.core.GeofenceNotificationManager;
import ai.cyrifen.sdk.core.InteractionManager;
import ai.cyrifen.sdk.core.MultiProcessStorage;

import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofenceManager {

    public static final String TAG = "h0";

    public static MultiProcessStorage storage = null;

    /**
     * Throws IllegalStateException unless initialise() ran. Inside the meta geofence, triggered
     * geofences are processed during this call; otherwise only after the asynchronous selection
     * update calls back.
     */
    public static void onLocationChanged(final Context context, final Location location) {


        ensureInitialised();

        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".onLocationChanged()");
        CyrifenLogger.log("SDK_FLOW", "Step 1 - Checking location usability");

        if (!isUsable(location)) {
            return;
        }


        CyrifenLogger.log("SDK_FLOW", "Step 2 - Update the geofence selection, if necessary");

        final Geofence2 metaGeofence = GeofenceStore.getMetaGeofence();
        if (metaGeofence != null && metaGeofence.containsLocation(location)) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "The current location is inside the meta geofence, no need to update the selection");
            processTriggeredGeofences(context, location);
        } else {
            if (metaGeofence == null) {
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "The meta geofence is null");
            } else {
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "The current location is outside the meta geofence");
            }

            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Going to update the geofence selection");

            // The callback processes geofences whether or not the selection changed.
            GeofenceSelector.update(location, geofenceSelectionUpdated -> {
                onGeofenceSelectionUpdated(context, location, geofenceSelectionUpdated);
            });

            CyrifenLogger.log("SDK_FLOW", "Updating the geofence selection is asynchronous, so onLocationChanged() stops here.");
        }
    }

    public static void onGeofenceSelectionUpdated(Context context, Location location, boolean geofenceSelectionUpdated) {
        processTriggeredGeofences(context, location);
    }

    public static void processTriggeredGeofences(final Context context, final Location location) {
        CyrifenLogger.log("SDK_FLOW", "Step 3 - Find triggering geofences around the current location");

        final List<Geofence2> triggeredGeofences = findTriggeringGeofences(location);

        if (triggeredGeofences == null || triggeredGeofences.size() <= 0) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "No geofences triggered");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onLocationChanged()");
            return;
        }

        for (Geofence2 geofence : triggeredGeofences) {
            CyrifenLogger.log("GEOFENCE", "Triggering geofence " + geofence.describe());
        }

        CyrifenLogger.log("SDK_FLOW", "Step 4 - Find and show notifications for the triggered geofences");

        // Each notification is requested separately and its outcome is only logged.
        for (final Geofence2 geofence : triggeredGeofences) {
            GeofenceManager2.showGeofenceNotification(context, geofence, (boolean notificationShown) -> {
                logNotificationResult(geofence, notificationShown);
            });
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onLocationChanged()");
    }

    public static void ensureInitialised() {
        if (!isInitialised()) {
            throw new IllegalStateException(TAG + " has not yet been initialised.");
        }
    }

    /**
     * storage is assigned last in initialise(), so this turns true only after every init call
     * returned; if one throws, the next initialise() runs them all again.
     */
    public static boolean isInitialised() {
        return storage != null;
    }

    public static void logNotificationResult(final Geofence2 geofence, final boolean notificationShown) {
        if (notificationShown) {
            CyrifenLogger.log("NOTIFICATION", "Successfully posted notification for geofence with ID " + geofence.getId());
        } else {
            CyrifenLogger.log("WARNING", "Failed to post notification for geofence with ID " + geofence.getId());
        }
    }

    public static boolean isUsable(Location location) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".isUsable()");

        if (location == null) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Location is null");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        }

        CyrifenLogger.log("SDK_FLOW", "Step 1 - Checking location accuracy");

        float accuracyThreshold = 75;

        // Locations without accuracy pass this check; only a reported value above 75 rejects.
        if (location.hasAccuracy() && location.getAccuracy() > accuracyThreshold) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Accuracy is too low (" + location.getAccuracy() + " > " + accuracyThreshold + ")");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        }

        if (!location.hasAccuracy()) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Location has no accuracy, skipping step");
        } else {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Accuracy is suitable, continuing (" + location.getAccuracy() + " <= " + accuracyThreshold + ")");
        }

        final LocationData previousLocation = LocationData.fromJson(storage.getString("cyrifen_custom_geofences_last_location", null));

        CyrifenLogger.log("SDK_FLOW", "Step 2 - Checking elapsed time since previous location");

        // Rejects locations at most 5000 ms newer than the stored one, including older ones
        // arriving late. With the previous one at 10000 ms, 15000 is rejected and 15001 passes.
        // Passing guarantees a time gap above 5000 ms, which calculateSpeed divides by.
        if (previousLocation != null && previousLocation.timestamp + 5000L >= location.getTime()) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "We've already processed a more recent location, or one less than 5 seconds ago");
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
            return false;
        } else {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "The elapsed time is acceptable");

            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "The current location is usable as a previous location in a future geofence check, storing it");
            // Stored before the displacement and speed checks, so a location rejected below still
            // becomes the previous location for the next call. previousLocation was read earlier
            // and keeps the older value.
            storeLastLocation(location);

            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Stored location as new last location");
        }

        CyrifenLogger.log("SDK_FLOW", "Step 3 - Check the displacement from the previous geofence location");

        final double distanceFromPrevious;
        final float prevLocationAccuracyThreshold = 75;
        final double distanceFilter = 20;

        if (previousLocation != null) {
            distanceFromPrevious = calculateDistance(location, previousLocation);

            // A short move is rejected only when the previous location was itself accurate to 75
            // or better; after an inaccurate previous fix any distance passes.
            if (!(previousLocation.horizontalAccuracy <= prevLocationAccuracyThreshold && distanceFromPrevious <= distanceFilter)) {
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Displacement is large enough (" + distanceFromPrevious + " > " + distanceFilter + ")");
            } else {
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Displacement is too small (" + distanceFromPrevious + " <= " + distanceFilter + ")");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
                return false;
            }
        } else {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Previous location is null, can't execute displacement check");
        }

        CyrifenLogger.log("SDK_FLOW", "Step 4 - Check the speed");

        // 40 km/h in m/s
        final double maxSpeed = 11.11111111111111;

        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Info (not yet used in calculation): Speed from location is: " + location.getSpeed());

        // A reported speed of 0 counts as missing and falls back to the calculated speed.
        if (location.hasSpeed() && location.getSpeed() > 0) {
            // use location speed
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Using speed from location");

            float speed = location.getSpeed();
            if (speed > maxSpeed) {
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Speed (from location) is too high (" + speed + " > " + maxSpeed + ")");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
                return false;
            } else {
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Speed (from location) is usable (0 < " + speed + " <= " + maxSpeed + ")");
            }
        } else if (previousLocation != null) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Using calculated speed");

            double calculatedSpeed = calculateSpeed(location, previousLocation);
            if (calculatedSpeed > maxSpeed) {
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Speed (calculated) is too high (" + calculatedSpeed + " > " + maxSpeed + ")");
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = false");
                return false;
            } else {
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Speed (calculated) is usable (" + calculatedSpeed + " <= " + maxSpeed + ")");
            }
        } else {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Location's speed is unavailable and previous location is null, skipping step");
        }

        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Location is usable");
        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".isUsable() = true");

        return true;
    }

    public static double calculateDistance(Location currentLocation, LocationData previousLocation) {
        // Longitude goes before latitude for both points.
        return DistanceCalculator.haversineDistance(currentLocation.getLongitude(), currentLocation.getLatitude(), previousLocation.longitude, previousLocation.latitude);
    }

    /**
     * Never returns null; an empty or missing store gives an empty list.
     */
    public static List<Geofence2> findTriggeringGeofences(Location location) {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".findTriggeringGeofences()");

        final List<Geofence2> monitoredGeofences = GeofenceStore.getMonitoredGeofences();

        if (monitoredGeofences == null || monitoredGeofences.isEmpty()) {
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findTriggeringGeofences()");
            return new ArrayList<>();
        }

        final List<Geofence2> triggeringGeofences = new ArrayList<>();

        for (Geofence2 geofence : monitoredGeofences) {
            if (geofence.containsLocation(location)) {
                triggeringGeofences.add(geofence);
            }
        }

        CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".findTriggeringGeofences()");
        return triggeringGeofences;
    }

    /**
     * Distance per millisecond times 1000 gives per second: 30 m over 2000 ms is 15 m/s, above the
     * 11.11 limit.
     */
    public static double calculateSpeed(Location location, LocationData previousLocation) {
        return (calculateDistance(location, previousLocation) / (location.getTime() - previousLocation.timestamp)) * 1000.00;
    }

    public static void storeLastLocation(final Location location) {
        // commit() writes synchronously; its result is not checked.
        storage.putString("cyrifen_custom_geofences_last_location", new LocationData(location).toString()).commit();
    }

    /**
     * Does nothing once initialised; stopTracking() does not reset this.
     */
    public static void initialise(final Context context) {
        if (!isInitialised()) {
            CyrifenLogger.init(context);

            CyrifenLogger.log("SDK_FLOW", "Initialising " + TAG);

            GeofenceStore.init(context);

            ai.cyrifen.sdk.core.GeofenceManager.init(context);

            GeofenceSelector.init(context);

            GeofenceNotificationManager.init(context);

            InteractionManager.initialise(context);

            storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
        }
    }

    public static void stopTracking() {
        ai.cyrifen.sdk.core.GeofenceManager.stop();
    }
}
