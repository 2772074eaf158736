/*
 * Hands a future's outcome to a suspended coroutine: run reads the value and resumes the
 * continuation, or cancels or fails it.
 */
package app.concurrent

import java.util.concurrent.CancellationException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.CancellableContinuation

import com.google.common.util.concurrent.ListenableFuture

class ResumeRunnable(
    private val cont: CancellableContinuation<Any?>,
    private val future: ListenableFuture<Any?>
) : Runnable {

    override fun run() {
        try {
            // get blocks until the future is done, so this runnable should run only after
            // completion.
            cont.resume(future.get())
        } catch (tr: Throwable) {
            // An ExecutionException from get is unwrapped to the error that failed the future.
            val cause = tr.cause ?: tr

            if (tr is CancellationException) {
                cont.cancel(cause)
            } else {
                cont.resumeWithException(cause)
            }
        }
    }
}
