/*
 * Handles geofencing events delivered as intents. It drops errors and unsupported transitions,
 * initialises the SDK and geofence manager, posts the triggering location with a context matching
 * the transition, then triggers the geofences. When the post reports failure, only dwell geofences
 * still trigger, and only if the triggering location is within 500.0 of the last stored location
 * by the haversine helper. enqueueWork schedules intents onto this service under one fixed job id.
 */
package app.tracking;

import cyrifen.entry.CyrifenSdk;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.GeofenceManager2;
import ai.cyrifen.sdk.core.LocationContext;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;

import androidx.core.app.JobIntentService;

public class GeofenceIntentService extends JobIntentService {
    public static final String TAG = GeofenceIntentService.class.getSimpleName();

    /**
     * Handles incoming intents
     *
     * @param intent sent by Location Services. This Intent is provided
     *               to Location Services (inside a PendingIntent) when you call
     *               addGeofences()
     */
    @Override
    public void onHandleWork(Intent intent) {
        // The logger is set up before any log call; the SDK itself is initialised only after the
        // event passes validation.
        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("SDK_FLOW - METHOD_START", TAG + ".onHandleWork()");

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Error events end the work after logging the readable message from getErrorMessage.
        if (geofencingEvent.hasError()) {
            String errorMessage = getErrorMessage(geofencingEvent.getErrorCode());
            CyrifenLogger.log("ERROR", "Geofencing event has an error: " + errorMessage);
            CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onHandleWork()");
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Only enter, exit and dwell transitions proceed; any other code is logged as invalid and
        // nothing is posted or triggered.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
            geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT ||
            geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {

            List<Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();

            // If SDK initialisation throws IllegalStateException, the event is dropped without
            // posting or triggering anything.
            try {
                CyrifenSdk.initFromService(getApplicationContext());
            } catch (IllegalStateException ex) {
                CyrifenLogger.log("ERROR", ex.getMessage());
                CyrifenLogger.log("SDK_FLOW - METHOD_END", TAG + ".onHandleWork()");
                return;
            }

            GeofenceManager2.initialise(getApplicationContext());
            CyrifenLogger.log("SDK_FLOW", "Posting location update from triggered geofence");

            Location location = geofencingEvent.getTriggeringLocation();
            // handle is computed from the triggering geofences before posting and passed through
            // to the location manager.
            boolean handle = GeofenceManager2.shouldHandleTrigger(triggeredGeofences);
            boolean posted = postGeofenceLocation(getApplicationContext(), location, geofenceTransition, handle);

            boolean exit = geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT;
            boolean dwell = geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL;
            // Maps exit to 'exit', dwell to 'dwell' and enter to 'enter', used only in log text.
            String transitionText = !exit ? (dwell ? "dwell" : "enter") : "exit";
            for (Geofence geofence : triggeredGeofences) {
                // A successful post triggers every geofence in the event with the event's own exit
                // and dwell flags.
                if (posted) {
                    CyrifenLogger.log("GEOFENCE",
                            "Triggered geofence with ID " + geofence.getRequestId() +
                            " and transition type " + transitionText);
                    GeofenceManager2.triggerGeofence(getApplicationContext(), geofence, exit, dwell);
                } else if (dwell) {
                    // A null location or an empty location table gives Double.MAX_VALUE, so the
                    // geofence is ignored.
                    if(distanceToStoredLocation(location) > 500.0) {
                        CyrifenLogger.log("GEOFENCE",
                                "Ignored geofence with ID " + geofence.getRequestId() +
                                        " and transition type " + transitionText + " because the location is too far away.");
                    } else {
                        CyrifenLogger.log("GEOFENCE", "Triggered older geofence with ID " +
                                geofence.getRequestId() + " and transition type " + transitionText);
                        GeofenceManager2.triggerGeofence(getApplicationContext(), geofence, exit, true);
                    }
                }
            }
        } else {
            // Log the error.
            CyrifenLogger.log("ERROR", "Invalid transition type: " + geofenceTransition);
        }
    }

    /**
     * Reads the newest stored location through a new LocationStore on DatabaseHelper's instance
     * and measures to it with haversineDistance, passing longitude before latitude for both
     * points; returns Double.MAX_VALUE when either point is missing.
     */
    public final double distanceToStoredLocation(Location location) {
        if(location == null) {
            return Double.MAX_VALUE;
        }

        StoredLocation lastLocation = new LocationStore(DatabaseHelper.getInstance(getApplicationContext()))
                .getLastLocation();

        return lastLocation != null && lastLocation.getLocation() != null ?
                DistanceCalculator.haversineDistance(location.getLongitude(), location.getLatitude(),
                        lastLocation.getLocation().getLongitude(), lastLocation.getLocation().getLatitude()) : Double.MAX_VALUE;
    }

    /**
     * Posts geofence triggered location update to the backend.
     *
     * @param location the location
     * @param code the transition
     * @param handle whether the triggering geofences should be handled
     * @return true if success, false otherwise
     */
    public final boolean postGeofenceLocation(Context context, Location location, int code, boolean handle) {
        // Each transition code maps to its GEOFENCE_ context, and any other code keeps UNKOWN; the
        // boolean returned by onLocationChanged decides which trigger path onHandleWork takes.
        LocationContext geofence = LocationContext.UNKOWN;
        if(code == Geofence.GEOFENCE_TRANSITION_ENTER) {
            geofence = LocationContext.GEOFENCE_ENTER;
        } else if(code == Geofence.GEOFENCE_TRANSITION_EXIT) {
            geofence = LocationContext.GEOFENCE_EXIT;
        } else if (code == Geofence.GEOFENCE_TRANSITION_DWELL) {
            geofence = LocationContext.GEOFENCE_DWELL;
        }

        return LocationManager2.getInstance().onLocationChanged(context, location, geofence, handle);
    }

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService expects one job id per service class, so every enqueue uses the same
        // 7894.
        JobIntentService.enqueueWork(context, GeofenceIntentService.class, 7894, work);
    }

    /**
     * Gets a human-readable error message from a Geofenced status code
     */
    public final String getErrorMessage(int errorCode) {
        // Codes other than the three listed get the generic default text.
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence service is not available now";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Your app has registered too many geofences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "You have provided too many PendingIntents to the addGeofences() call";
            default:
                return "Unknown error: the Geofence service is not available now";
        }
    }
}
