/*
 * Schedules the periodic WorkManager job that runs DispatchWorker, as one implementation of
 * DispatcherContract. initialise must run first: it opens the shared multi-process storage and
 * reads the transmission interval, and start needs both to build the request. start first cancels
 * any job under the dispatch tag, so repeated calls leave only one job. cancel and cancelWork
 * remove that job.
 */
package app.tracking;

import ai.cyrifen.sdk.core.CyrifenLogger;
import ai.cyrifen.sdk.core.DispatchWorker;
import ai.cyrifen.sdk.core.MultiProcessStorage;
import ai.cyrifen.sdk.core.SdkSettings;

import android.content.Context;

import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;

import androidx.work.Constraints;
import androidx.work.WorkManager;

import callback.DispatchCallback;

import com.google.android.gms.common.util.CollectionUtils;

import java.util.concurrent.TimeUnit;

public class DispatchWorkScheduler implements DispatcherContract {

  public static final String logTag = "p0";
  /**
   * Transmission interval in seconds from the settings. It is the job period, and divided by 100
   * it is the base retry backoff. Example: 3600 gives an hourly job with a 36-second initial
   * backoff.
   */
  public long backoffDelay;
  public MultiProcessStorage storage;

  @Override
  public boolean start(DispatchCallback callback) {
    final String methodName = logTag + ".startDispatcher()";
    CyrifenLogger.log("SDK_FLOW - METHOD_START", methodName);
    SdkSettings settings = SettingsManager.getSettings();

    // With no endpoints there is nothing to send, so no work is scheduled.
    if (CollectionUtils.isEmpty(settings.getEndpoints())) {
      CyrifenLogger.log("WARNING", "No endpoints to dispatch to");
      CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);
      return false;
    }

    WorkManager scheduler = WorkManager.getInstance();
    if (scheduler != null) {
      // Cancelling by tag first stops a second periodic job from piling up when start runs again.
      scheduler.cancelAllWorkByTag("cyrifen_dispatch_work");

      // WorkManager raises periods below its 15-minute minimum, so small intervals do not run more
      // often than that.
      PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(DispatchWorker.class, backoffDelay, TimeUnit.SECONDS)
          .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, backoffDelay / 100, TimeUnit.SECONDS)
          .setConstraints(createConstraints())
          .setInputData(createInputData())
          .addTag("cyrifen_dispatch_work")
          .build();
      scheduler.enqueue(request);
      CyrifenLogger.log("SDK_FLOW", "Scheduled Dispatcher");

    } else {
      CyrifenLogger.log("ERROR", "Can't schedule Dispatcher, WorkManager.getInstance() is NULL");
    }
    CyrifenLogger.log("SDK_FLOW - METHOD_END", methodName);

    return false;
  }

  @Override
  public void initialise(Context context) {
    storage = MultiProcessStorage.create(context, "cyrifen_multi_process_storage");
    backoffDelay = SettingsManager.getSettings().getTransmissionInterval();
  }

  @Override
  public void cancel(Context context) {
    cancelWork(context);
  }

  public static void cancelWork(Context context) {
    WorkManager.getInstance().cancelAllWorkByTag("cyrifen_dispatch_work");
  }

  /**
   * Copies the endpoints string stored under "endpoints" into the job, or an empty string if that
   * key is absent. storage is null until initialise runs.
   */
  public final Data createInputData() {
    return new Data.Builder()
        .putString("endpoints", storage.getString("endpoints", ""))
        .build();
  }

  /**
   * The job waits for a connected network and a battery that is not low.
   */
  public final Constraints createConstraints() {
    return new Constraints.Builder()
        .setRequiresBatteryNotLow(true)
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build();
  }
}
