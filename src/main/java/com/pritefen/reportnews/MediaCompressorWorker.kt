/*
 * Worker that copies and compresses one media item given as a URI string in its input Data. It
 * shows a compressing notification and then hands the URI to IxreRixFileManager with a
 * MediaFileCopier.
 */
package com.pritefen.reportnews

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import app.ixrerix.MediaFileCopier
import app.ixrerix.IxreRixFileManager
import app.ixrerix.IxreRixNotifier

class MediaCompressorWorker(private val context: Context, private val parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    override suspend fun doWork(): Result {
        val uriString = parameters.inputData.getString(compressionUriKey)
        val uri = Uri.parse(uriString)
        val copier = MediaFileCopier(context)
        val manager = IxreRixFileManager(context)
        val notifier = IxreRixNotifier(applicationContext)
        notifier.showCompressingNotification()
        manager.copyAndCompressFile(uri, copier)
        // This returns success unless a call throws; the outcome of copyAndCompressFile is not
        // inspected.
        return Result.success()
    }

    companion object {

        /**
         * createRequest writes this key and doWork reads it.
         */
        private const val compressionUriKey = "compressionUriKey"

        fun createRequest(uri: Uri): OneTimeWorkRequest {
            val requestBuilder = OneTimeWorkRequest.Builder(MediaCompressorWorker::class.java)
            val inputData = Data.Builder()
                .putString(compressionUriKey, uri.toString())
                .build()
            requestBuilder.setInputData(inputData)
            return requestBuilder.build()
        }

    }
}
