package app.concurrent

import lf.a_2

class CancelOnCompletion(
    private val future: a_2<Any?>
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        // The cause is ignored, so normal completion also cancels the future.
        future.cancel(false)
    }
}
