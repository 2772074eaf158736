/*
 * Exposes a coroutine Job as a ListenableFuture: callers supply the value through complete, while
 * the Job's completion handler copies cancellation or failure onto the same settable future.
 */
package app.concurrent

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job

import com.google.common.util.concurrent.ListenableFuture
import androidx.work.impl.utils.futures.SettableFuture

class ListenableFutureAdapter<R> internal constructor(
    private val job: Job,
    private val underlying: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> by underlying {

    init {
        job.invokeOnCompletion { cause ->
            if (cause == null) {
                // A normal finish requires complete to have run first; otherwise the handler
                // throws.
                if (!underlying.isDone) {
                    throw IllegalArgumentException("Failed requirement.")
                }
            } else if (cause is CancellationException){
                underlying.cancel(true)
            } else {
                // One level of cause is unwrapped, so a wrapper exception reports its inner error.
                underlying.setException(cause.cause ?: cause)
            }
        }
    }

    fun complete(result: R) {
        underlying.set(result)
    }
}
