/*
 * Fetches the SDK settings as a WorkManager job and turns the asynchronous outcome into the job's
 * result. doWork initialises logging, consent state and SettingsManager, starts the fetch, and
 * blocks for up to 30 seconds on a latch that recordResult releases. onStopped cancels
 * SettingsManager's network requests when WorkManager stops the job.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import consent.manager.CyrifenInit;
import app.tracking.SettingsManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CyrifenSettingsWorker extends Worker {

    public final static String workerName = "CyrifenSettingsWorker";

    public CyrifenSettingsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", workerName + ".doWork()");
        CyrifenInit.init(getApplicationContext());

        // The one-element array lets the callback write the result. It stays retry if the callback
        // does not arrive within 30 seconds or the wait is interrupted.
        final Result[] result = {Result.retry()};

        SettingsManager.init(getApplicationContext());

        final CountDownLatch latch = new CountDownLatch(1);

        SettingsManager.fetchSettings(success -> recordResult(result, latch, success));

        try {
            // The boolean from await is ignored, so on timeout the default retry result is
            // returned.
            latch.await(30000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            CyrifenLogger.log("JSON_ERROR", workerName + ".doWork() InterruptedException: " + e.getMessage());
        }

        CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "result[0]");

        return result[0];
    }

    /**
     * Maps true to success and false to failure, then counts down so the blocked doWork can
     * return.
     */
    public static void recordResult(Result[] result, CountDownLatch latch, boolean success) {
        result[0] = success ? Result.success() : Result.failure();
        latch.countDown();
    }

    @Override
    public void onStopped() {
        SettingsManager.init(getApplicationContext());
        SettingsManager.cancelNetworkRequests();
    }
}
