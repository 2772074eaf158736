/*
 * A WorkManager job that restarts location tracking when it has stopped even though a start was
 * requested earlier. It initializes the logger first so that its own entries are kept, then runs
 * CyrifenInit.init, and ends with success if tracking is already on. Otherwise it reads the
 * "state.startRequested" preference and restarts tracking. If that restart throws
 * IllegalStateException, it initializes the SDK through initFromService and tries once more.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import cyrifen.entry.CyrifenSdk;
import consent.manager.CyrifenInit;
import preferences.AppPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class TrackingRestartWorker extends Worker {

    public static final String TAG = "TrackingRestartWorker";

    public TrackingRestartWorker(@NonNull final Context context, @NonNull final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public final void logWorkDone() {
        CyrifenLogger.log(CyrifenLogger.TAG_WORKMANAGER, TAG + " - Work done, returning Result.success()");
    }

    @NonNull
    @Override
    public Result doWork() {
        // Initialize CyrifenLogger.
        CyrifenLogger.init(getApplicationContext());
        // Log entry.
        CyrifenLogger.log(CyrifenLogger.TAG_WORKMANAGER, TAG + " - doWork()");
        // Check if Cyrifen needs to be initialized.
        CyrifenInit.init(getApplicationContext());
        // Check if Cyrifen is tracking.
        if (CyrifenSdk.isTracking(getApplicationContext())) {
            // Tracking that is already on counts as success, so WorkManager does not retry.
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Tracking already enabled, nothing to do");
            logWorkDone();
            return Result.success();
        }
        // If we reach this point, Cyrifen has stopped tracking.
        CyrifenLogger.log(CyrifenLogger.TAG_WARNING, "Cyrifen is no longer tracking the location");
        // Check if storage initialised.
        MultiProcessStorage storage = MultiProcessStorage.getDefaultStorage(getApplicationContext());
        // Storage is only checked for availability here. The restart decision itself comes from
        // AppPreferences below.
        if (storage == null) {
            CyrifenLogger.log(CyrifenLogger.TAG_WARNING, "Storage not available, can't now if we should restart tracking");
            logWorkDone();
            // Failure ends this work without a retry.
            return Result.failure();
        }
        // Realm available => check tracking was started and restart it.
        boolean trackingWasStarted = AppPreferences.getBoolean("state.startRequested", false);

        CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Realm trackingWasStarted = " + trackingWasStarted);
        // Only a start that was requested earlier is restored. Otherwise the worker succeeds
        // without starting anything.
        if (trackingWasStarted) {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Restarting location tracking...");
            try {
                // Try to restart tracking.
                // If Cyrifen is not initialised, this will throw an ISE, which we catch and process below.
                CyrifenSdk.restartAfterReboot(getApplicationContext());
            } catch (IllegalStateException ise) {
                // Cyrifen not initialised => initialise and then restart tracking.
                CyrifenLogger.log(CyrifenLogger.TAG_WARNING, "Cyrifen has not yet been initialised");
                CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Initialising Cyrifen...");
                try {
                    // This is the second and last attempt. A second IllegalStateException ends the
                    // work with failure and skips logWorkDone.
                    CyrifenSdk.initFromService(getApplicationContext());
                    CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Restarting location tracking...");
                    CyrifenSdk.restartAfterReboot(getApplicationContext());
                } catch (IllegalStateException ise2) {
                    CyrifenLogger.log(CyrifenLogger.TAG_ERROR, ise2.getMessage());
                    CyrifenLogger.log(CyrifenLogger.TAG_WORKMANAGER, TAG + " - Work failed, returning Result.failure()");
                    return Result.failure();
                }
            }
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Tracking has been restarted");
        } else {
            CyrifenLogger.log(CyrifenLogger.LOG_TAG, "Tracking was never started, so we shouldn't restart it");
        }
        logWorkDone();
        return Result.success();
    }
}
