/*
 * Keeps geofences in sync through a daily WorkManager job. schedulePeriodicSync enqueues the job
 * with the class name as its unique name, using REPLACE, and requires the device to be charging
 * and on an unmetered network. Each run initialises logging, consent state and GeofenceManager,
 * then starts syncGeofences with a callback that only logs the outcome. The job reports success
 * without regard to that outcome.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import callback.GeofenceDatabase;
import androidx.work.Constraints;
import androidx.work.WorkManager;
import consent.manager.CyrifenInit;

import java.util.concurrent.TimeUnit;

public class GeofencesSyncWorker extends Worker {

    public final static String workerName = "GeofencesSyncWorker";

    public final static String workerClassName = GeofencesSyncWorker.class.getName();

    public GeofencesSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void schedulePeriodicSync() {

        // Both constraints must hold together, so the job runs only while the device is charging
        // and connected to an unmetered network.
        Constraints workConstraints = new Constraints.Builder().setRequiresCharging(true).setRequiredNetworkType(NetworkType.UNMETERED).build();

        PeriodicWorkRequest geofencePeriodicSyncRequest =
                new PeriodicWorkRequest.Builder(GeofencesSyncWorker.class, 1, TimeUnit.DAYS)
                        .setConstraints(workConstraints)
                        .build();

        // REPLACE cancels any sync already scheduled under this name and enqueues the new request,
        // so each call restarts the daily period. The no-argument getInstance requires WorkManager
        // to be initialised already.
        WorkManager.getInstance().enqueueUniquePeriodicWork(workerClassName, ExistingPeriodicWorkPolicy.REPLACE, geofencePeriodicSyncRequest);
        CyrifenLogger.log("SDK_FLOW", "Planned geofence sync");
    }


    @NonNull
    @Override
    public Result doWork() {

        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", workerName + ".doWork()");
        CyrifenInit.init(getApplicationContext());
        GeofenceManager.init(getApplicationContext());
        GeofenceManager.syncGeofences(getApplicationContext(), new GeofenceDatabase() {
            @Override
            public void onCompleted(boolean success) {
                if (success) {
                    CyrifenLogger.log("SDK_FLOW", "Successfully completed periodic sync of geofences");
                } else {
                    CyrifenLogger.log("WARNING", "Failed to complete periodic sync of geofences");
                }
            }
        }, true);
        CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "Result.success()");
        return Result.success();
    }
}
