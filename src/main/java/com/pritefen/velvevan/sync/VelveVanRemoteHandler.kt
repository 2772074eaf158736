/*
 * Sends a list of category ids to remote storage as a one-time WorkManager job.
 * enqueueSubscription gets the request from the worker's buildRequest, which packs the list into
 * input data under "CATEGORIES_KEY". doWork reads the array back under the same key, calls the
 * remote storage update and turns the outcome into a WorkManager result, so both places must use
 * the same key.
 */
package com.pritefen.velvevan.sync

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import velvevan.VelveVanSubscriptionRemoteStorage

class VelveVanRemoteHandler {
    fun enqueueSubscription(categoriesIdList: List<String>, context: Context) {
        val velveVanSubscriptionWorkRequest = VelveVanSubscriptionWorker.buildRequest(categoriesIdList)
        WorkManager.getInstance(context).enqueue(velveVanSubscriptionWorkRequest)
    }

    class VelveVanSubscriptionWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

        companion object {
            fun buildRequest(list: List<String>): OneTimeWorkRequest {
                val inputData = Data.Builder()
                    .putStringArray("CATEGORIES_KEY", list.toTypedArray())
                    .build()

                return OneTimeWorkRequest.Builder(VelveVanSubscriptionWorker::class.java)
                    .setInputData(inputData)
                    .build()
            }
        }

        override suspend fun doWork(): Result {
            // Without the input array the job fails at once and is not retried.
            val categoriesIdList = inputData.getStringArray("CATEGORIES_KEY") ?: return Result.failure()
            val message =
                try {
                    VelveVanSubscriptionRemoteStorage().updateVelveVanSubscriptionInRemoteStorage(categoriesIdList.toList())
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception from the remote update asks WorkManager to run the job again
                    // later instead of failing it.
                    return Result.retry()
                }
            return try {
                // The update's returned message is only logged; success does not depend on its
                // content.
                Log.d("VelveVanSubscription", message)
                Result.success()
            } catch (e: Exception) {
                e.printStackTrace()
                Result.failure()
            }
        }
    }
}
