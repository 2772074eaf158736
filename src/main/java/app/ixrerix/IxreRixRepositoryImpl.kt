/*
 * Submits a report by chaining WorkManager jobs and exposes the upload job's progress as a flow.
 */
package app.ixrerix

import android.content.Context
import androidx.lifecycle.asFlow
import androidx.lifecycle.map
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkContinuation
import androidx.work.WorkManager
import com.pritefen.reportnews.MediaCompressorWorker
import com.pritefen.reportnews.IxreRixUploaderWorker
import kotlinx.coroutines.flow.Flow

class IxreRixRepositoryImpl(val context: Context) : IxreRixRepository {

    override fun submitReport(newReport: IxreRix): Flow<UploadState> {

        val mediaCompressors =
            newReport.mediaUris?.map { MediaCompressorWorker.createRequest(it) } ?: emptyList()

        val ixreRixUpload: OneTimeWorkRequest = IxreRixUploaderWorker.createRequest(newReport)
        // The observation keys on the upload request's id, so the flow tracks only the final step;
        // its LiveData is created before anything is enqueued.
        val mapped = WorkManager.getInstance(context).getWorkInfoByIdLiveData(ixreRixUpload.id)
            .map(StateMapper()::apply)
        val asFlow = mapped.asFlow()

        if (mediaCompressors.isEmpty()) {
            WorkManager.getInstance(context).enqueue(ixreRixUpload)
        } else {
            // Compression requests run first, possibly in parallel, and the upload starts only
            // after all of them succeed.
            val continuation: WorkContinuation =
                WorkManager.getInstance(context).beginWith(mediaCompressors).then(ixreRixUpload)
            continuation.enqueue()
        }
        return asFlow
    }
}
