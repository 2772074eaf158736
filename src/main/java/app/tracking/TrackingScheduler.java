/*
 * Schedules a recurring background job that restarts location tracking through WorkManager.
 * startTrackingRestarter derives a repeat interval in seconds from SdkSettings, then enqueues a
 * periodic TrackingRestartWorker. Any earlier request with the same tag is cancelled first, so
 * only the newest schedule stays active. Intervals and backoff delays pass through clampInterval,
 * which sets a floor of two hours.
 */
package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.SdkSettings;
import ai.cyrifen.sdk.core.TrackingRestartWorker;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

/**
 * Schedules the periodic TrackingRestartWorker under the name "cyrifen_restart_tracking".
 */
public class TrackingScheduler
{

    public final static String tag = "t2";

    /**
     * Returns false only when WorkManager.getInstance() gives null. Otherwise it returns true
     * after enqueuing.
     */
    public static boolean startTrackingRestarter(SdkSettings settings)
    {
        CyrifenLogger.log("SDK_FLOW - METHOD_START", tag + ".startTrackingRestarter()");

        long repeatInterval = computeInterval(settings);
        CyrifenLogger.log("SDK_FLOW", "repeatInterval = " + repeatInterval + " seconds");
        boolean started = enqueueWorker(repeatInterval);
        CyrifenLogger.log("SDK_FLOW - METHOD_END", tag + ".startTrackingRestarter()");
        return started;
    }

    /**
     * For example, 2700 becomes 7200, and 10000 stays 10000.
     */
    public static long clampInterval(long seconds)
    {
        // The lower bound is two hours
        return Math.max(seconds, 7200L);
    }

    /**
     * Null settings give 21600 seconds (six hours). maxWaitTime is divided by 1000, so it is in
     * milliseconds, while the location interval is used as seconds. For example, with a location
     * interval of 600 and maxWaitTime 900000, the update interval is 900. With restartTimeout 0
     * that gives 3*900=2700, which is clamped to 7200. With restartTimeout 10000, which is at
     * least 900, the result is 10000.
     */
    public static long computeInterval(SdkSettings settings)
    {
        final long defaultInterval = 21600L;

        if (settings == null) {
            return defaultInterval;
        }

        long restartTimeout = settings.getLocationRestartTimeout();
        long locationUpdateInterval = Math.max(
                settings.getLocationInterval(),
                (settings.getMaxWaitTime() / 1000)
        );

        if (restartTimeout <= 0 || restartTimeout < locationUpdateInterval) {
            if (locationUpdateInterval > 0) {
                return clampInterval(3 * locationUpdateInterval);
            } else {
                return defaultInterval;
            }
        } else {
            return clampInterval(restartTimeout);
        }
    }

    public static Constraints buildConstraints()
    {
        return new Constraints.Builder().setRequiresBatteryNotLow(true).build();
    }

    /**
     * The backoff delay is half the interval but no less than 7200. For example, an interval of
     * 21600 gets a backoff of 10800.
     */
    public static boolean enqueueWorker(long intervalSeconds)
    {
        WorkManager workManager = WorkManager.getInstance();

        if (workManager == null) {
            CyrifenLogger.log("WARNING", "WorkManager.getInstance() is null, can't start WorkManager");
            return false;
        }

        // Cancelling by tag before enqueuing keeps repeated calls from piling up parallel periodic
        // jobs.
        workManager.cancelAllWorkByTag("cyrifen_restart_tracking");

        workManager.enqueue(
                new PeriodicWorkRequest.Builder(
                        TrackingRestartWorker.class,
                        intervalSeconds, TimeUnit.SECONDS
                ).setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        clampInterval(intervalSeconds / 2), TimeUnit.SECONDS
                ).setConstraints(buildConstraints()).addTag("cyrifen_restart_tracking").build()
        );

        CyrifenLogger.log("SDK_FLOW", "TrackingRestartWorker started");
        return true;
    }

}
