/*
 * Maps WorkManager job states to UploadState: success becomes Succeeded, failure or cancellation
 * becomes Failed, and any other state or a null input becomes Running.
 */
package app.ixrerix

import androidx.arch.core.util.Function
import androidx.work.WorkInfo

class StateMapper : Function<WorkInfo?, UploadState> {

    override fun apply(input: WorkInfo?): UploadState {
        return when (input?.state) {
            WorkInfo.State.SUCCEEDED -> UploadState.Succeeded
            WorkInfo.State.FAILED -> UploadState.Failed
            WorkInfo.State.CANCELLED -> UploadState.Failed
            else -> UploadState.Running
        }
    }
}
