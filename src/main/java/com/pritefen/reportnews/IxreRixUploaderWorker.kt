/*
 * Background upload of a news report through WorkManager. createRequest stores the report's text
 * fields as input Data. doWork rebuilds the report from that Data and promotes itself to a
 * foreground job with a cancel action. It then collects the cached media files from
 * IxreRixFileManager and submits everything through ReportNewsRepository. Either outcome shows a
 * notification, logs an analytics event and clears the file cache, so the cached media never
 * outlive one attempt.
 */
package com.pritefen.reportnews

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.analytics.AnalyticsHub
import app.bridge.result.Result2
import app.ixrerix.IxreRix
import app.ixrerix.IxreRixFileManager
import app.ixrerix.IxreRixNotifier
import app.ixrerix.IxreRixResponse
import app.ixrerix.ReportNewsRepository
import com.mecom.tctubantia.nl.R

class IxreRixUploaderWorker(
    private val context: Context,
    private val parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        val inputData = parameters.inputData
        val description = inputData.getString("description")
        // Arguments go in the order description, name, email, phone, location. The Data keys must
        // match those written in createRequest.
        val report = IxreRix(
            description,
            inputData.getString("name"),
            inputData.getString("email"),
            inputData.getString("phone"),
            inputData.getString("location"),
        )
        val repository = ReportNewsRepository()
        val notifier = IxreRixNotifier(applicationContext)
        // Any earlier notification is removed before the foreground notification replaces it.
        notifier.cancelNotification()
        // The cancel intent targets this worker's own id, so the foreground notification can stop
        // this upload.
        val cancelIntent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)
        val notificationInfo = notifier.createForegroundInfo(cancelIntent)
        setForeground(notificationInfo)
        val manager = IxreRixFileManager(applicationContext)
        val files = manager.listReportFiles(context)
        // A null file list is allowed; then nothing is logged and the report is submitted with
        // null files.
        files?.forEachIndexed { index, file ->
            Log.e("IxreRixFileManager", "file $index size: ${file.length()}")
        }
        return when (val response = repository.submitIxreRix(report, files)) {
            is Result2.Success -> {
                notifier.showNotification(
                    R.string.report_news_upload_thanks,
                    R.string.report_news_upload_successfully_sent
                )
                trackReportEvent(
                    "report_news_success",
                    description?.length ?: 0,
                    files?.size ?: 0,
                    response.data
                )
                // The cache is cleared after success and also after failure. Result.failure means
                // WorkManager does not retry, so the media from a failed report are gone.
                manager.clearCache()
                Result.success()
            }
            is Result2.Error -> {
                notifier.showNotification(
                    R.string.report_news_upload_failure,
                    R.string.report_news_upload_error_title
                )
                // No response is passed here, so a failure event never has the two compression
                // keys.
                trackReportEvent("report_news_failure", description?.length ?: 0, files?.size ?: 0)
                manager.clearCache()
                Result.failure()
            }
        }
    }


    private fun trackReportEvent(
        eventName: String,
        descriptionLength: Int,
        mediaAmount: Int,
        response: IxreRixResponse? = null
    ) {
        // For example, the description "Fire" with 2 files gives description_character_amount=4
        // and media_item_amount=2.
        val params = hashMapOf<String, Any>(
            "description_character_amount" to descriptionLength,
            "media_item_amount" to mediaAmount,
        )
        if (response != null) {
            params["are_all_media_compressed"] = response.areAllMediaCompressed
            params["media_item_amount_compressed"] = response.mediaItemAmountCompressed
        }
        AnalyticsHub.logEvent(eventName, params)
    }



    companion object {
        /**
         * Only the five strings travel in Data; the media files are found in the file manager's
         * cache when the work runs.
         */
        fun createRequest(newReport: IxreRix): OneTimeWorkRequest {
            val requestBuilder = OneTimeWorkRequest.Builder(IxreRixUploaderWorker::class.java)

            val data = Data.Builder().apply {
                putString("description", newReport.description)
                putString("name", newReport.name)
                putString("location", newReport.location)
                putString("phone", newReport.phone)
                putString("email", newReport.email)
            }.build()
            requestBuilder.setInputData(data)
            return requestBuilder.build()
        }
    }
}
