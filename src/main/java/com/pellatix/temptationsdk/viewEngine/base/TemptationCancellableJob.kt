/*
 * Wraps a coroutine Job as a Cancellable. cancel logs the message at Error level when logging is
 * set up, then cancels the job with a CancellationException that carries the message.
 */
package com.pellatix.temptationsdk.viewEngine.base

import com.pellatix.temptationsdk.base.log.LogDog
import com.pellatix.temptationsdk.base.log.LogDogLevel
import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

internal class TemptationCancellableJob(private val job: Job) : Cancellable {

    companion object {
        const val TAG = "TemptationCancellableJob"
    }

    override fun cancel(message: String) {
        // A cancelled job is no longer active, so repeat calls neither log nor cancel.
        if (job.isActive) {
            val logger = LogDog.logger
            if (logger != null && (LogDog.shouldLogToDelegate || LogDog.shouldLogToConsole)) {
                LogDog.log(logger, TAG, "cancelled job: $message", null, LogDogLevel.Error)
            }
            job.cancel(CancellationException(message))
        }
    }
}
