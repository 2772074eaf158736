/*
 * Fetches geofence notifications as a WorkManager job and turns the asynchronous outcome into the
 * job's result. doWork initialises logging, consent state and GeofenceNotificationManager, starts
 * the fetch, and blocks for up to 30 seconds on a latch that recordResult releases. onStopped
 * cancels the manager's requests when WorkManager stops the job.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import consent.manager.CyrifenInit;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CyrifenGeofenceNotificationsWorker extends Worker {

    public final static String workerName = "CyrifenGeofenceNotificationsWorker";

    public CyrifenGeofenceNotificationsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {

        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", workerName + ".doWork()");
        CyrifenInit.init(getApplicationContext());

        // A one-element array lets the callback lambda write the result. It starts as retry, and
        // retry is what gets returned if no callback arrives within the wait.
        final Result[] result = {Result.retry()};

        GeofenceNotificationManager.init(getApplicationContext());

        final CountDownLatch latch = new CountDownLatch(1);

        GeofenceNotificationManager.getInstance().fetchNotifications(success -> recordResult(result, latch, success));

        try {
            // The boolean returned by await is not checked, so a timeout or an interrupt falls
            // through and returns whatever result[0] holds.
            latch.await(30000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            CyrifenLogger.log("JSON_ERROR", workerName + ".doWork(): " + e.getMessage());
        }

        CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "result[0]");

        return result[0];
    }

    /**
     * Maps true to success and false to failure, then releases the waiting doWork.
     */
    public static void recordResult(Result[] result, CountDownLatch latch, boolean success) {
        result[0] = success ? Result.success() : Result.failure();
        latch.countDown();
    }

    @Override
    public void onStopped() {
        // init runs again here because onStopped may be called without doWork having set up the
        // manager in this call path.
        GeofenceNotificationManager.init(getApplicationContext());
        GeofenceNotificationManager.cancelRequests();
    }
}
