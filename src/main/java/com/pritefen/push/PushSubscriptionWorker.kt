/*
 * Runs a background WorkManager job that sends the user's chosen category IDs to
 * PushChannelRepository. createRequest packs the list into the work input under CATEGORIES_KEY,
 * and doWork reads it back, so both sides must use that key.
 */
package com.pritefen.push

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import pushchannels.PushChannelRepository

class PushSubscriptionWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // A request built without the array fails at once, without calling the repository.
        val categories: List<String> = inputData.getStringArray(CATEGORIES_KEY)?.toList()
                ?: return Result.failure()
        // The repository call runs on the IO dispatcher, and any Exception it throws becomes
        // failure, so WorkManager does not retry.
        return withContext(Dispatchers.IO) {
            try {
                val response = PushChannelRepository().storeUserSubscription(categories)
                Log.d("PushSubscriptionWorker", response)
                Result.success()
            } catch (exception: Exception) {
                Log.d("PushSubscriptionWorker", exception.toString())
                exception.printStackTrace()
                Result.failure()
            }
        }
    }

    companion object {

        const val CATEGORIES_KEY = "CATEGORIES_KEY"

        fun createRequest(list: List<String>): OneTimeWorkRequest {
            val inputData = Data.Builder()
                    .putStringArray(CATEGORIES_KEY, list.toTypedArray())
                    .build()
            return OneTimeWorkRequest.Builder(PushSubscriptionWorker::class.java)
                    .setInputData(inputData)
                    .build()
        }
    }
}
