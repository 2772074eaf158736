/*
 * WorkManager worker that initialises logging and InteractionManager, then asks
 * InteractionManager.uploadOrSchedule to upload campaign interactions, passing
 * logInteractionResult as the callback. doWork returns Result.success() whatever boolean that
 * callback later receives, so a failed upload never makes WorkManager retry this work.
 */
package ai.cyrifen.sdk.core

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class CampaignUploadWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    companion object {
        @JvmField
        val TAG: String = CampaignUploadWorker::class.java.simpleName

        /**
         * Callback for uploadOrSchedule. true logs "succeeded" and false logs "failed", and either
         * way a "Work done" line follows.
         */
        fun logInteractionResult(result: Boolean) {
            CyrifenLogger.log("SDK_FLOW", "Async campaign interactions ${if (result) "succeeded" else "failed"}")
            CyrifenLogger.log("WORKMANAGER", "$TAG - Work done")
        }
    }

    override fun doWork(): Result {
        // Both initialisations run before the first log call and the upload, so those calls find
        // their dependencies ready.
        CyrifenLogger.init(applicationContext)
        CyrifenLogger.log("WORKMANAGER", "$TAG.doWork()")
        InteractionManager.initialise(applicationContext)

        CyrifenLogger.log("SDK_FLOW", "Starting async campaign interactions upload")
        InteractionManager.uploadOrSchedule(true, ::logInteractionResult)

        return Result.success()
    }
}
