package com.pritefen.tracking

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.startup.AppStarter

/**
 * Starts the trackers (AppStarter.initializeTracking) in the background once the consent wall is
 * left, so that they start with the consent just given.
 */
class TrackingStarterWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        AppStarter(applicationContext).initializeTracking()
        return Result.success()
    }

    companion object {
        fun start(context: Context) {
            WorkManager.getInstance(context).enqueueUniqueWork(
                "tracking_starter",
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequestBuilder<TrackingStarterWorker>().build(),
            )
        }
    }
}
