/*
 * Shows a delayed geofence notification from WorkManager input data. doWork reads the triggered
 * geofence as JSON under triggered_geofence and its trigger time under trigger_timestamp. It skips
 * the notification when more than 30 minutes have passed since that time, and otherwise asks
 * GeofenceManager2 to show it, logging the outcome through logNotificationResult. It reports
 * success in both cases.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

public class GeofencesNotificationPlanner extends Worker {

    public final static String workerName = "GeofencesNotificationPlanner";

    public GeofencesNotificationPlanner(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", workerName + ".doWork()");
        long currentTimeMillis = System.currentTimeMillis();

        String triggeredGeofenceJson = getInputData().getString("triggered_geofence");
        Geofence2 triggeredGeofence = new Gson().fromJson(triggeredGeofenceJson, Geofence2.class);
        // A missing timestamp reads as 0, which lies far outside the 30-minute window, so such
        // input is treated as expired.
        long delayTimestamp = getInputData().getLong("trigger_timestamp", 0L);

        // Example: a trigger at 10:00 plus 30 minutes is 10:30, so a run at 10:31 skips the
        // notification and a run at 10:29 shows it.
        if (delayTimestamp + (30 * DateUtils.MINUTE_IN_MILLIS) < currentTimeMillis) {
            CyrifenLogger.log("NOTIFICATION", "Delayed notification for geofence " + triggeredGeofence.getId() + " has expired. Will not fetch and post the notification.");
            CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "Result.success()");
            return Result.success();
        }

        // The callback's outcome does not change the returned result; it is only logged.
        GeofenceManager2.showNotificationForGeofence(getApplicationContext(), triggeredGeofence, true, success -> logNotificationResult(triggeredGeofence, success));

        CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "Result.success()");

        return Result.success();
    }

    public static void logNotificationResult(Geofence2 triggeredGeofence, boolean success) {
        if (success) {
            CyrifenLogger.log("NOTIFICATION", "Successfully posted notification for geofence with ID " + triggeredGeofence.getId() + " after the network connection was restored");
        } else {
            CyrifenLogger.log("WARNING", "Failed to post notification for geofence with ID " + triggeredGeofence.getId() + " after the network connection was restored");
        }
    }
}
