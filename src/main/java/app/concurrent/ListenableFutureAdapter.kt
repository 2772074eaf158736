package app.concurrent

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job

import lf.a_2
import n5.c_2

class ListenableFutureAdapter<R> internal constructor(
    private val job: Job,
    private val underlying: c_2<R> = c_2.t()
) : a_2<R> by underlying {

    init {
        job.invokeOnCompletion { cause ->
            if (cause == null) {
                // A job that ends without a cause must leave underlying already done, otherwise
                // this throws.
                if (!underlying.isDone) {
                    throw IllegalArgumentException("Failed requirement.")
                }
            } else if (cause is CancellationException){
                underlying.cancel(true)
            } else {
                // Passes the inner cause when there is one, else the cause itself.
                underlying.q(cause.cause ?: cause)
            }
        }
    }

    fun complete(result: R) {
        underlying.p(result)
    }
}
