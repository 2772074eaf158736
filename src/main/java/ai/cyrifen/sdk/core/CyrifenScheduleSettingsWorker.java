/*
 * WorkManager job that initialises logging, consent state and SettingsManager, then asks
 * SettingsManager to schedule its settings fetch. It reports success whatever scheduleFetch does.
 */
package ai.cyrifen.sdk.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import consent.manager.CyrifenInit;
import app.tracking.SettingsManager;

public class CyrifenScheduleSettingsWorker extends Worker {

    public final static String workerName = "CyrifenScheduleSettingsWorker";

    public CyrifenScheduleSettingsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {

        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        CyrifenLogger.init(getApplicationContext());
        CyrifenLogger.log("WORKMANAGER", workerName + ".doWork()");
        CyrifenInit.init(getApplicationContext());

        // SettingsManager is initialised with the application context before scheduleFetch is
        // called.
        SettingsManager.init(getApplicationContext());

        SettingsManager.scheduleFetch();

        CyrifenLogger.log("WORKMANAGER", workerName + " - Work done, returning " + "Result.success()");
        return Result.success();
    }
}
