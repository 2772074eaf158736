/*
 * Runs a daily background check of advertising consent through WorkManager. schedulePeriodicCheck
 * enqueues the work with the class name as its unique name. Each run of doWork initialises the
 * logger and AdvertisingManager, then starts AdvertisingManager with handleConsent as its
 * callback. When that callback reports false, tracking stops and the same unique work is
 * cancelled, so the check ends along with the tracking.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cyrifen.entry.CyrifenSdk;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class ConsentVerifier extends Worker {

    public final static String workerName = "ConsentVerifier";

    public final static String workerClassName = ConsentVerifier.class.getName();

    /**
     * Checks the consent once a day while tracking runs; the check cancels itself once consent is
     * revoked.
     */
    public static void schedulePeriodicCheck(Context context) {
        // KEEP leaves an already scheduled check and its timing in place, so calling this again
        // adds no second daily job.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(workerClassName, ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(ConsentVerifier.class, 1, TimeUnit.DAYS).build());
    }

    public ConsentVerifier(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Receives the consent outcome from AdvertisingManager: true only logs, while false stops
     * tracking and removes the periodic work.
     */
    private void handleConsent(boolean continueTracking) {

        if (continueTracking) {
            CyrifenLogger.log("SDK_FLOW", "Continue tracking");
        }
        else {
            CyrifenLogger.log("ADVERTISING", "Consent for personalised ads has been revoked, stop location tracking");
            CyrifenSdk.stopTracking(getApplicationContext());
            // workerClassName is the unique name used when scheduling, so this cancels the job
            // that schedulePeriodicCheck enqueued.
            WorkManager.getInstance(getApplicationContext()).cancelUniqueWork(workerClassName);
        }
    }

    @NonNull
    @Override
    public Result doWork() {

        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", workerName + ".doWork()");
        AdvertisingManager.init(getApplicationContext());
        AdvertisingManager.start(getApplicationContext(), this::handleConsent);
        CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "Result.success()");
        // Success is returned whatever the consent outcome, because acting on it is left to
        // handleConsent.
        return Result.success();
    }
}
