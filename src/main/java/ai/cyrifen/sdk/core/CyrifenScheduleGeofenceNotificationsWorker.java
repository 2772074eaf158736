/*
 * WorkManager job that initialises logging, consent state and GeofenceNotificationManager, then
 * asks the manager to schedule its notification fetch. It reports success whatever scheduleFetch
 * does.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import consent.manager.CyrifenInit;

public class CyrifenScheduleGeofenceNotificationsWorker extends Worker {

    public final static String workerName = "CyrifenScheduleGeofenceNotificationsWorker";

    public CyrifenScheduleGeofenceNotificationsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", workerName + ".doWork()");
        CyrifenInit.init(getApplicationContext());

        // The manager is initialised with the application context before scheduleFetch uses it,
        // the same order the other workers follow.
        GeofenceNotificationManager.init(getApplicationContext());

        GeofenceNotificationManager.scheduleFetch();

        CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "Result.success()");
        return Result.success();
    }
}
