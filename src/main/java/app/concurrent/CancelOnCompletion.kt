/*
 * Completion handler that cancels the given future without interrupting it, whatever the cause.
 */
package app.concurrent

import com.google.common.util.concurrent.ListenableFuture

class CancelOnCompletion(
    private val future: ListenableFuture<Any?>
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        future.cancel(false)
    }
}
